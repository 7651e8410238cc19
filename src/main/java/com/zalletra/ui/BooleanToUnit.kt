/*
 * Turns each Boolean into Unit, discarding its value.
 */
package com.zalletra.ui

import io.reactivex.functions.Function

internal object BooleanToUnit : Function<Boolean, Unit> {
    override fun apply(bool: Boolean) {
    }
}
