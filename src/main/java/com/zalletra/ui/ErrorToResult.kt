/*
 * Turns a stream error into a Result that carries the Throwable instead of a flag.
 */
package com.zalletra.ui

import com.zalletra.Result
import io.reactivex.functions.Function

internal object ErrorToResult : Function<Throwable, Result<Boolean>> {
	override fun apply(it: Throwable): Result<Boolean> {
		return Result(it)
	}
}
