/*
 * Hides the view for up to eleven characters; twelve or more makes it visible.
 */
package com.zalletra.ui

import android.view.View
import io.reactivex.functions.Function

internal object ShortNumberCode : Function<String, Int?> {
	override fun apply(it: String) = if (it.length <= 11) View.INVISIBLE else View.VISIBLE
}
