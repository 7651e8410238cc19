/*
 * Immutable call record whose copy helpers set the duration, in whole seconds since timestamp,
 * when the call ends.
 */
package com.zalletra.voip

import java.util.Date
import kotlin.math.max
import org.threeten.bp.OffsetDateTime

data class CallLogEntry(val contact: ContactNumber, val type: CallLogType, val timestamp: Date, val duration: Long, val info: String? = null,
                        @Transient val userHangup: Boolean? = null,
                        @Transient val pickupTimestamp: OffsetDateTime? = null) {
	override fun toString(): String = "Call[$contact, $type]"

	/**
	 * Clamped at 0 if the clock reads before timestamp; 90500 ms elapsed gives 90.
	 */
	fun withEndDate(): CallLogEntry = copy(duration = max(0L, (Date().time - timestamp.time) / 1000))

	fun userHangup(): CallLogEntry = copy(duration = max(0L, (Date().time - timestamp.time) / 1000), userHangup = true)
}
