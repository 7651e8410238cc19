/*
 * SDK presence listener that logs each presence change's URI, status and note via Log.r under
 * SIPManager.TAG.
 */
package com.zalletra.voip.abto

import com.renleren.utils.Log

import org.abtollc.api.SipManager
import org.abtollc.sdk.OnPresenceListener

internal object PresenceLogger : OnPresenceListener {
    override fun onPresenceChanged(uri: String, status: SipManager.PresenceStatus, note: String) {
        Log.r(SIPManager.TAG, "presence[$uri, $status, $note]")
    }
}
