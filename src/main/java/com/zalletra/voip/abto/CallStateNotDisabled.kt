/*
 * Rx mapper that gives true for every CallState except CallState.Disabled.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.CallState

import io.reactivex.functions.Function

internal object CallStateNotDisabled : Function<CallState, Boolean> {
    override fun apply(it: CallState) = it !is CallState.Disabled
}
