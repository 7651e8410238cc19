/*
 * Factory that creates new WakeWiFiLocks tagged with SIPManager.TAG on each invocation.
 */
package com.zalletra.voip.abto

import com.renleren.utils.WakeWiFiLocks

internal object WifiLocksProvider : () -> WakeWiFiLocks {
    override fun invoke() = WakeWiFiLocks(SIPManager.TAG)
}
