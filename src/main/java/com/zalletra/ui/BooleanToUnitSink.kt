package com.zalletra.ui

import io.reactivex.functions.Function

internal object BooleanToUnitSink : Function<Boolean, Unit> {
    /**
     * Same mapping as BooleanToUnit: every Boolean becomes Unit.
     */
    override fun apply(empty: Boolean) {
    }
}
