/*
 * Formats the other party of a call, or a reception label, for display.
 */
package com.zalletra.voip

import com.zalletra.AppTranslationKeys
import com.zalletra.tf

private val zalleTraPhoneRegex = Regex("GuestUPhone\\d{4}")

/**
 * For example, client:alice becomes alice, and strings without that prefix pass through unchanged.
 */
fun formatNumberForDisplay(otherNumber: String, isReception: Boolean): String = if (isReception) tf(AppTranslationKeys.RECEPTION) else otherNumber.removePrefix("client:")
