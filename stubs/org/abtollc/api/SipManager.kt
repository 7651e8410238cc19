// Stand-in for the Abto SIP stack's SipManager (stubs/): only the presence states a listener names. Not the real SDK.
package org.abtollc.api

object SipManager {
    enum class PresenceStatus { ONLINE, OFFLINE }
}
