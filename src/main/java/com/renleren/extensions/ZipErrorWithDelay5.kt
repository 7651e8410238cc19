/*
 * Builds a pair of a Throwable and a nullable Long from two untyped arguments.
 */
package com.renleren.extensions

import io.reactivex.functions.BiFunction

class ZipErrorWithDelay5 : BiFunction<Any?, Any?, Any?> {
    override fun apply(t1: Any?, t2: Any?) = t1 as Throwable to t2 as Long?
}
