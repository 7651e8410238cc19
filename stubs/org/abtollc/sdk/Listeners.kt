// Stand-in for the Abto SIP stack's listeners (stubs/): the callbacks the app implements. Not the real SDK.
package org.abtollc.sdk

import org.abtollc.api.SipManager

fun interface OnInitializeListener {
    enum class InitializeState { START, SUCCESS, FAIL }

    fun onInitializeState(state: InitializeState, message: String)
}

interface OnRegistrationListener {
    fun onRegistrationFailed(accId: Long, statusCode: Int, statusText: String)

    fun onRegistered(accId: Long)

    fun onUnRegistered(accId: Long)
}

interface OnCallConnectedListener {
    fun onCallConnected(remoteContact: String)
}

interface OnCallDisconnectedListener {
    fun onCallDisconnected(remoteContact: String, callId: Int, statusCode: Int)
}

interface OnCallHeldListener {
    enum class HoldState(val value: Int) { ACTIVE(0), LOCAL_HOLD(1), REMOTE_HOLD(2) }

    fun onCallHeld(holdState: HoldState)
}

interface OnRemoteAlertingListener {
    fun onRemoteAlerting(accId: Long, statusCode: Int)
}

interface OnToneReceivedListener {
    fun onToneReceived(tone: Char)
}

interface OnCallErrorListener {
    fun onCallError(remoteContact: String, statusCode: Int, message: String)
}

interface OnIncomingCallListener {
    fun OnIncomingCall(remoteContact: String, accId: Long)
}

interface OnCallLogAddedListener {
    fun onCallLogAdded(logId: Long)
}

interface OnNetworkEventListener {
    fun onNetworkStateChanged(connected: Boolean, network: String?)
}

interface OnPresenceListener {
    fun onPresenceChanged(uri: String, status: SipManager.PresenceStatus, note: String)
}
