/*
 * Generic mapper that wraps each item of type T in an Optional.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

class ToOptionalForFlatMap<T> : Function<T, Optional<T>> {
    override fun apply(it: T) = Optional(it)
}
