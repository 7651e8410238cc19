/*
 * Merges three destination checks into one flag, true only when all three pass.
 */
package com.zalletra.ui

import io.reactivex.functions.Function3

internal class AllThreeValid : Function3<Boolean, Boolean, Boolean, Boolean> {
	override fun apply(matchesPattern: Boolean, notOwnDevice: Boolean, destinationValid: Boolean): Boolean {
		return matchesPattern && notOwnDevice && destinationValid
	}
}
