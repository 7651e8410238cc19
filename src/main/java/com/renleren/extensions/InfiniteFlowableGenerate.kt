/*
 * Supplies a Callable whose every call returns the Long value zero.
 */
package com.renleren.extensions

import java.util.concurrent.Callable

@Suppress("unused", "LocalVariableName", "ClassName")
class InfiniteFlowableGenerate<V> : Callable<Any> {
    override fun call() = 0L
}
