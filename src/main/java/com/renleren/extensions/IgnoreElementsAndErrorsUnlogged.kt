/*
 * Mapping function that ignores its input entirely and yields Unit.
 */
package com.renleren.extensions

import io.reactivex.functions.Function

object IgnoreElementsAndErrorsUnlogged : Function<Any, Unit> {
    override fun apply(t: Any) {}
}
