/*
 * Tests whether the whole text, not just part of it, matches the validator's call regex.
 */
package com.zalletra.ui

import io.reactivex.functions.Function

internal class CallRegexMatcher(private val validator: GpDestinationValidator) : Function<String, Boolean> {
	override fun apply(text: String): Boolean = validator.callValidationRegex matches text
}
