/*
 * Passes true through, while false throws TryingToCallSelfException and fails the stream.
 */
package com.zalletra.ui

import io.reactivex.functions.Function

internal object SelfCallGuard : Function<Boolean, Boolean> {
	override fun apply(it: Boolean): Boolean {
		if (!it) throw PhoneKeypadFragment.TryingToCallSelfException()
		return it
	}
}
