/*
 * A predicate that rejects every MatchResult, so filtering with it passes nothing.
 */
package com.zalletra.ui

import io.reactivex.functions.Predicate
import kotlin.text.MatchResult

internal object RejectAllMatches : Predicate<MatchResult> {
	override fun test(it: MatchResult) = false
}
