/*
 * Works out the call time left from a total allowance and the time already used, for gating calls
 * and display.
 */
package com.zalletra.voip

import android.text.format.DateUtils

data class RemainingTime(
        val usedCallTimeMillis: Long,
        private val initialTotalTimeMillis: Long
) {
    /**
     * Clamped at zero, so 60000 total with 75000 used yields 0 and canCall is false.
     */
    private val timeRemainingMillis = maxOf(0L, initialTotalTimeMillis - usedCallTimeMillis)
    val canCall get() = timeRemainingMillis > 0L
    /**
     * Whole seconds are formatted, so 90500 ms shows as 01:30.
     */
    val formattedRemainingCallTime: String by lazy { DateUtils.formatElapsedTime(timeRemainingMillis / 1000)!! }
}
