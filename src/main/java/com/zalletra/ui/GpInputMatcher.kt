/*
 * Matches the whole input against the regex and gives null when any part falls outside it.
 */
package com.zalletra.ui

import io.reactivex.functions.Function
import kotlin.text.MatchResult
import kotlin.text.Regex

internal class GpInputMatcher(private val inputValidationRegex: Regex) : Function<String, MatchResult?> {
	override fun apply(text: String): MatchResult? = inputValidationRegex.matchEntire(text)
}
