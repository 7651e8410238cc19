/*
 * Adapts a two-argument Kotlin function that returns a Boolean to an RxJava BiPredicate, passing
 * both arguments through in the same order.
 */
package com.renleren.extensions

import io.reactivex.functions.BiPredicate

import kotlin.jvm.functions.Function2

class Function2BiPredicate(private val function: Function2<Any?, Any?, Boolean>) : BiPredicate<Any?, Any?> {
    override fun test(t1: Any?, t2: Any?): Boolean = function.invoke(t1, t2)
}
