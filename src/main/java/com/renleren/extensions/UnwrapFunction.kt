/*
 * Returns the value as non-null; a null input throws a NullPointerException.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

object UnwrapFunction : Function<Any?, Any?> {
    override fun apply(t: Any?): Any = t!!
}
