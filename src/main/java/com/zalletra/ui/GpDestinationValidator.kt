/*
 * Combines three checks on each text change into one Result and turns guard exceptions into error
 * Results.
 */
package com.zalletra.ui

import com.zalletra.Result
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.text.Regex

internal class GpDestinationValidator(
		val fragment: PhoneKeypadFragment,
		private val textChanges: Observable<String>,
		val callValidationRegex: Regex,
		val deviceId: String
) : Function<String, Observable<Result<Boolean>>?> {
	override fun apply(it: String): Observable<Result<Boolean>>? {
		// Ignores its argument and emits only after all three streams have emitted; any guard
		// error ends the stream.
		return Observable.combineLatest(
				textChanges.map(CallRegexMatcher(this)).map(InvalidDestinationGuard),
				textChanges.map(NotOwnDeviceCheck(this)).map(SelfCallGuard),
				textChanges.flatMap(DestinationValidityLookup(this)),
				AllThreeValid())
				.map(BooleanToResult)
				.onErrorReturn(ErrorToResult)
	}
}
