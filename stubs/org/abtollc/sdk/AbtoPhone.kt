// Stand-in for the Abto SIP stack (stubs/): no SIP server or call audio here, so initialising succeeds,
// registering checks the current account, calls ring and connect, and every callback comes on the
// main looper. Mute and speaker go to the AudioManager. Not the real SDK.
package org.abtollc.sdk

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import org.abtollc.sdk.OnInitializeListener.InitializeState

class AbtoPhone(context: Context) {

    private class SipCall(val id: Int, val remoteContact: String, val incoming: Boolean) {
        var connected = false
    }

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val config = AbtoPhoneCfg()
    private var initialized = false
    private var registered = false
    private var nextCallId = 1
    private var current: SipCall? = null
    private val incomingIds = HashSet<Int>()
    private val tones = StringBuilder()

    private var initializeListener: OnInitializeListener? = null
    private var registrationListener: OnRegistrationListener? = null
    private var connectedListener: OnCallConnectedListener? = null
    private var disconnectedListener: OnCallDisconnectedListener? = null
    private var alertingListener: OnRemoteAlertingListener? = null
    private var errorListener: OnCallErrorListener? = null
    private var incomingListener: OnIncomingCallListener? = null

    /** Test-facing: how long the other side of an outgoing call rings before it answers. */
    var connectDelayMillis = 500L

    /** Test-facing: the state the app last set, and the tones sent on the latest call. */
    var microphoneMuted = false
        private set
    var speakerphoneOn = false
        private set
    val sentTones: String get() = tones.toString()

    val currentAccountId: Long get() = config.currentAccountId

    /** The call ringing, connecting or connected; -1 without one. */
    val activeCallId: Int get() = current?.id ?: -1
    val activeCallIdInProgress: Int get() = activeCallId

    /** No audio path here: the levels stay at unity. */
    val microphoneLevel = 1f
    val speakerLevel = 1f

    // Holds, remote tones, call logs, network and presence events never happen here: those setters keep nothing.
    fun setInitializeListener(listener: OnInitializeListener?) { initializeListener = listener }
    fun setRegistrationStateListener(listener: OnRegistrationListener?) { registrationListener = listener }
    fun setCallConnectedListener(listener: OnCallConnectedListener?) { connectedListener = listener }
    fun setCallDisconnectedListener(listener: OnCallDisconnectedListener?) { disconnectedListener = listener }
    fun setOnCallHeldListener(listener: OnCallHeldListener?) {}
    fun setRemoteAlertingListener(listener: OnRemoteAlertingListener?) { alertingListener = listener }
    fun setToneReceivedListener(listener: OnToneReceivedListener?) {}
    fun setCallErrorListener(listener: OnCallErrorListener?) { errorListener = listener }
    fun setCallLogAddedListener(listener: OnCallLogAddedListener?) {}
    fun setNetworkEventListener(listener: OnNetworkEventListener?) {}
    fun setPresenceListener(listener: OnPresenceListener?) {}
    fun setIncomingCallListener(listener: OnIncomingCallListener?) { incomingListener = listener }

    fun initialize(flag: Boolean) {
        initialized = true
        post { initializeListener?.onInitializeState(InitializeState.START, "Starting") }
        post { initializeListener?.onInitializeState(InitializeState.SUCCESS, "Initialized") }
    }

    /** Drops any call and the registration; the listeners stay. */
    fun destroy() {
        current = null
        registered = false
        initialized = false
    }

    /** Registers the current account; one without a domain or a user fails. */
    fun register() {
        check(initialized) { "AbtoPhone is not initialized" }
        val accId = currentAccountId
        val account = config.getAccount(accId)
        if (account == null || account.sipDomain.isNullOrBlank() || account.username.isNullOrBlank()) {
            registered = false
            post { registrationListener?.onRegistrationFailed(accId, 400, "Account needs a domain and a user") }
        } else {
            registered = true
            post { registrationListener?.onRegistered(accId) }
        }
    }

    fun unregister() {
        if (!registered) return
        registered = false
        val accId = currentAccountId
        post { registrationListener?.onUnRegistered(accId) }
    }

    /** Rings (180) at once and connects after [connectDelayMillis]; fails with 503 when not registered. */
    fun startCall(uri: String, accId: Long): Int {
        val call = SipCall(nextCallId++, uri, false)
        tones.setLength(0)
        if (!registered) {
            post { errorListener?.onCallError(uri, 503, "Not registered") }
            return call.id
        }
        current = call
        post { if (current === call) alertingListener?.onRemoteAlerting(accId, 180) }
        post(connectDelayMillis) { if (current === call) connect(call) }
        return call.id
    }

    fun answerCall(statusCode: Int, video: Boolean) {
        val call = current ?: return
        if (call.incoming && !call.connected) post { if (current === call) connect(call) }
    }

    fun rejectCall() {
        current?.takeIf { it.incoming && !it.connected }?.let { end(it, 486) }
    }

    fun hangUp() {
        current?.let { end(it, 200) }
    }

    fun isIncomingCall(callId: Int) = callId in incomingIds

    /** Tones go out only on a connected call. */
    fun sendTone(tone: Char) {
        if (current?.connected == true) tones.append(tone)
    }

    fun setMicrophoneMute(mute: Boolean) {
        microphoneMuted = mute
        audioManager.isMicrophoneMute = mute
    }

    fun setSpeakerphoneOn(on: Boolean) {
        speakerphoneOn = on
        audioManager.isSpeakerphoneOn = on
    }

    /** Test-facing: a call from [remoteContact] reaches the registered phone; -1 while another call is on. */
    fun simulateIncomingCall(remoteContact: String): Int {
        check(registered) { "AbtoPhone is not registered" }
        if (current != null) return -1
        val call = SipCall(nextCallId++, remoteContact, true)
        incomingIds.add(call.id)
        tones.setLength(0)
        current = call
        val accId = currentAccountId
        post { if (current === call) incomingListener?.OnIncomingCall(remoteContact, accId) }
        return call.id
    }

    private fun connect(call: SipCall) {
        call.connected = true
        connectedListener?.onCallConnected(call.remoteContact)
    }

    private fun end(call: SipCall, statusCode: Int) {
        current = null
        post { disconnectedListener?.onCallDisconnected(call.remoteContact, call.id, statusCode) }
    }

    private fun post(delayMillis: Long = 0, action: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
    }
}
