/*
 * Holds one call's direction, the other party's number in raw and formatted form, an optional
 * active call id and a free flag.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.GenericCall

data class SIPCall(
    override val isIncoming: Boolean,
    override val otherNumber: String,
    override val otherNumberFormatted: String,
    val activeCallId: Int? = null,
    override val isFree: Boolean = true,
) : GenericCall
