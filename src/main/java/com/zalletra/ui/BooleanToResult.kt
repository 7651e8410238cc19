/*
 * Wraps a plain validity flag in a Result for downstream subscribers.
 */
package com.zalletra.ui

import com.zalletra.Result
import io.reactivex.functions.Function

internal object BooleanToResult : Function<Boolean, Result<Boolean>> {
	override fun apply(it: Boolean): Result<Boolean> {
		return Result(it)
	}
}
