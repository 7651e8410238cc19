/*
 * Asks the fragment's phone helper whether the destination is valid, and yields null when the
 * fragment has no helper.
 */
package com.zalletra.ui

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class DestinationValidityLookup(private val validator: GpDestinationValidator) : Function<String, Observable<Boolean>?> {
	override fun apply(it: String): Observable<Boolean>? {
		return validator.fragment.phoneHelper?.destinationClientIsValid(it)
	}
}
