/*
 * Combiner that returns its second argument as is, dropping the first.
 */
package com.renleren.extensions

import io.reactivex.functions.BiFunction

class SecondArgument3 : BiFunction<Any?, Any?, Any?> {
    override fun apply(t1: Any?, t2: Any?) = t2
}
