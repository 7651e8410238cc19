package com.zalletra.ui

import io.reactivex.functions.Function3

internal class AllThreeValid : Function3<Boolean, Boolean, Boolean, Boolean> {
	override fun apply(validity: Boolean, h2: Boolean, h3: Boolean): Boolean {
		// True only when the pattern, self-call and client checks all pass.
		return validity && h2 && h3
	}
}
