/*
 * Stores the entered seconds as milliseconds, so "90" becomes 90000, then refreshes the remaining
 * time.
 */
package com.zalletra.ui

import com.zalletra.GuestPreferences

internal class UsedCallTimeInputHandler(private val dialog: UsedCallTimeDialog) : (String) -> Unit {
	override fun invoke(seconds: String) {
		GuestPreferences.get().usedCallTimeMillis = seconds.toLong() * 1000
		dialog.fragment.phoneHelper!!.updateTimeRemaining()
	}
}
