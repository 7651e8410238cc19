/*
 * Singleton mapper that wraps any non-null value in an Optional.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

object MakeOptional : Function<Any, Optional<Any>> {
    override fun apply(it: Any) = Optional(it)
}
