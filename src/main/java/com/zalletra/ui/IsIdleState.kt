/*
 * Gives true only for the Idle call state and false for every other state.
 */
package com.zalletra.ui

import com.zalletra.voip.CallState
import io.reactivex.functions.Function

internal object IsIdleState : Function<CallState, Boolean?> {
	override fun apply(it: CallState) = it is CallState.Idle
}
