/*
 * Combiner that ignores its first argument and returns the second unchanged.
 */
package com.renleren.extensions

import io.reactivex.functions.BiFunction

class SecondArgument : BiFunction<Any?, Any?, Any?> {
    override fun apply(t1: Any?, t2: Any?) = t2
}
