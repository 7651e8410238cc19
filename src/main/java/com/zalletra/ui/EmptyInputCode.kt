package com.zalletra.ui

import android.view.View
import io.reactivex.functions.Function

internal object EmptyInputCode : Function<String, Int> {
	override fun apply(it: String): Int {
		// The view is hidden only while the text is empty.
		return if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
	}
}
