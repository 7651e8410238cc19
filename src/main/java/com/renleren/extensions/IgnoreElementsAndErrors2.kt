package com.renleren.extensions

import io.reactivex.functions.Function

/**
 * Replaces any item with Unit, keeping the event and dropping its content.
 */
object IgnoreElementsAndErrors2 : Function<Any, Unit> {
    override fun apply(t: Any) {}
}
