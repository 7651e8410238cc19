/*
 * Passes true through, while a false regex result throws InvalidDestinationException and fails the
 * stream.
 */
package com.zalletra.ui

import io.reactivex.functions.Function

internal object InvalidDestinationGuard : Function<Boolean, Boolean> {
	override fun apply(it: Boolean): Boolean {
		if (!it) throw PhoneKeypadFragment.InvalidDestinationException()
		return it
	}
}
