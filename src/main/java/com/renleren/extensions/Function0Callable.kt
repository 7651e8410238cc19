/*
 * Adapts a Kotlin no-argument function to a Callable, returning whatever the function returns.
 */
package com.renleren.extensions

import java.util.concurrent.Callable

import kotlin.jvm.functions.Function0

class Function0Callable(private val function: Function0<Any?>) : Callable<Any?> {
    override fun call(): Any? = function.invoke()
}
