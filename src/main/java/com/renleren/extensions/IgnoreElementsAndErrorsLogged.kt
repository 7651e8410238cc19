/*
 * Mapping function that discards any input value and returns Unit.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

object IgnoreElementsAndErrorsLogged : Function<Any, Unit> {
    override fun apply(t: Any) {}
}
