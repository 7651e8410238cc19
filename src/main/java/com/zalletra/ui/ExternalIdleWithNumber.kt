package com.zalletra.ui

import com.zalletra.voip.CallState
import io.reactivex.functions.BiFunction

internal class ExternalIdleWithNumber : BiFunction<CallState.Idle, String, Pair<CallState.Idle, String>> {
	override fun apply(idle: CallState.Idle, number: String): Pair<CallState.Idle, String> {
		// Pairs the idle state with the typed number so later steps receive both.
		return Pair(idle, number)
	}
}
