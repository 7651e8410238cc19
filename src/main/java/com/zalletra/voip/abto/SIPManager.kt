package com.zalletra.voip.abto

import org.abtollc.api.SipProfile
import org.abtollc.sdk.AbtoPhoneCfg

/**
 * The transport is shown by its type name rather than its raw value.
 */
fun SipProfile.toString1(): String {
    return "$username:$password@$sipDomain-${AbtoPhoneCfg.SignalingTransportType.getTypeByValue(transport)}"
}
