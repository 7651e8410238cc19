/*
 * Pairs the first argument as a Throwable with the second as a nullable Long.
 */
package com.renleren.extensions

import io.reactivex.functions.BiFunction

class ZipErrorWithDelay2 : BiFunction<Any?, Any?, Any?> {
    override fun apply(t1: Any?, t2: Any?) = t1 as Throwable to t2 as Long?
}
