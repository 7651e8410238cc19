/*
 * Generic mapper that wraps each incoming T value in an Optional.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

class ToOptionalForFlatMapSingle<T> : Function<T, Optional<T>> {
    override fun apply(it: T) = Optional(it)
}
