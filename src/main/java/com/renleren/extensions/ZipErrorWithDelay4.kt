/*
 * Casts its arguments and pairs them as a Throwable and a nullable Long.
 */
package com.renleren.extensions

import io.reactivex.functions.BiFunction

class ZipErrorWithDelay4 : BiFunction<Any?, Any?, Any?> {
    override fun apply(t1: Any?, t2: Any?) = t1 as Throwable to t2 as Long?
}
