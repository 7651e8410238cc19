/*
 * SDK network listener that logs each connectivity change and network name via Log.r under
 * SIPManager.TAG.
 */
package com.zalletra.voip.abto

import com.renleren.utils.Log

import org.abtollc.sdk.OnNetworkEventListener

internal object NetworkEventLogger : OnNetworkEventListener {
    override fun onNetworkStateChanged(connected: Boolean, network: String?) {
        Log.r(SIPManager.TAG, "NetworkEvent: $connected, $network")
    }
}
