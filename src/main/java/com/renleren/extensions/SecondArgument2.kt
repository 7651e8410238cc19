/*
 * Combiner that discards the first value and passes the second through.
 */
package com.renleren.extensions

import io.reactivex.functions.BiFunction

class SecondArgument2 : BiFunction<Any?, Any?, Any?> {
    override fun apply(t1: Any?, t2: Any?) = t2
}
