/*
 * Pairs an idle call state with a number so both travel downstream together.
 */
package com.zalletra.ui

import com.zalletra.voip.CallState
import io.reactivex.functions.BiFunction

internal class IdleWithNumber : BiFunction<CallState.Idle, String, Pair<CallState.Idle, String>> {
	override fun apply(idle: CallState.Idle, number: String) = Pair(idle, number)
}
