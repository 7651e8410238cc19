/*
 * Models an outgoing call, before any Call exists, to either a phone number or a client id. It can
 * turn that target into an outgoing call-log entry stamped with the current time.
 */
package com.zalletra.voip.twilio

import com.zalletra.voip.CallLogEntry
import com.zalletra.voip.CallLogType
import com.zalletra.voip.IPhoneHelper

import java.util.Date

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.builder.ToStringBuilder
import org.apache.commons.lang3.builder.ToStringStyle

/**
 * A null formatted value falls back to the raw target for display.
 */
sealed class TwilioOutCall(val to: String, isFree: Boolean, formatted: String? = null) : TwilioCall(false, to, isFree, otherNumberFormatted = formatted ?: to) {
    override fun toString(): String {
        return ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("to", to)
            .toString()
    }

    /**
     * Because the class is sealed, the when picks the contact type for both subclasses without an
     * else branch.
     */
    fun makeCallLogEntry(phoneHelper: IPhoneHelper): CallLogEntry = CallLogEntry(when (this) {
        is ToPhone -> phoneHelper.ExternalContact(to)
        is ToClient -> phoneHelper.ZalleTraPhoneContact(to)
    }, CallLogType.Outgoing, Date(), -1L)

    fun sendAnalytics() {}

    /**
     * prependIfMissing gives one form: "abc" and "client:abc" both become "client:abc", and
     * display strips the prefix back off.
     */
    class ToClient(id: String) : TwilioOutCall(StringUtils.prependIfMissing(id, "client:"), false) {
        val display = to.removePrefix("client:")
    }

    class ToPhone(number: String) : TwilioOutCall(number, false)
}
