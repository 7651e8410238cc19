/*
 * Callable that returns the Long value 0 on every call.
 */
package com.renleren.extensions

import java.util.concurrent.Callable

class ZeroCallable<V> : Callable<Any?> {
    override fun call(): Any = 0L
}
