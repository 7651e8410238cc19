/*
 * Logs a throwable as a warning under the fragment's tag, then returns null.
 */
package com.zalletra.ui

import com.renleren.utils.Log
import io.reactivex.functions.Function

internal object ParseErrorLogger : Function<Throwable, Nothing?> {
	override fun apply(it: Throwable): Nothing? {
		Log.w(PhoneKeypadFragment.TAG, it)
		return null
	}
}
