/*
 * Combines two untyped arguments into a pair of a Throwable and a nullable Long.
 */
package com.renleren.extensions

import io.reactivex.functions.BiFunction

class ZipErrorWithDelay6 : BiFunction<Any?, Any?, Any?> {
    override fun apply(t1: Any?, t2: Any?) = t1 as Throwable to t2 as Long?
}
