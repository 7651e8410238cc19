/*
 * Gives false when the text equals the validator's own device id, otherwise true.
 */
package com.zalletra.ui

import io.reactivex.functions.Function

internal class NotOwnDeviceCheck(private val validator: GpDestinationValidator) : Function<String, Boolean> {
	override fun apply(text: String): Boolean = text != validator.deviceId
}
