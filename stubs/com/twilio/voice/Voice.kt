// Stand-in for Twilio Voice (stubs/): the cloud calling service can't be reached here, so registering
// checks the token, calls connect on the main looper, and invites are read from the push's data.
// Not the real SDK.
package com.twilio.voice

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

interface RegistrationListener {
    fun onRegistered(accessToken: String, fcmToken: String)

    fun onError(error: RegistrationException, accessToken: String, fcmToken: String)
}

interface MessageListener {
    fun onCallInvite(callInvite: CallInvite?)

    fun onError(exception: MessageException)
}

object Voice {

    enum class RegistrationChannel { GCM }

    /** Test-facing: the latest call placed or accepted, to read its digits and mute state. */
    @JvmStatic
    var lastCall: Call? = null
        private set

    /** A blank access token fails. */
    @JvmStatic
    fun register(context: Context, accessToken: String, channel: RegistrationChannel, fcmToken: String, listener: RegistrationListener) {
        post {
            if (accessToken.isBlank()) listener.onError(RegistrationException(401, "Access token is blank"), accessToken, fcmToken)
            else listener.onRegistered(accessToken, fcmToken)
        }
    }

    /** An outgoing call to params["To"]; it connects soon after on the main looper, or fails on a blank token. */
    @JvmStatic
    fun call(context: Context, accessToken: String, params: Map<String, String>, listener: Call.Listener): Call {
        val call = made(Call(null, params["To"], listener))
        return if (accessToken.isBlank()) call.fail(CallException(401, "Access token is blank", "No call without a token."))
        else call.connect()
    }

    /**
     * Reads an invite from a push's data ("twi_call_sid", "twi_from", "twi_to";
     * "twi_message_type" ending in "cancel" marks a cancelled one) and hands it to the listener.
     */
    @JvmStatic
    fun handleMessage(context: Context, data: Bundle?, listener: MessageListener): Boolean {
        val sid = data?.getString("twi_call_sid")
        val from = data?.getString("twi_from")
        if (data == null || sid == null || from == null) {
            post { listener.onError(MessageException("Not a call invite: twi_call_sid or twi_from missing")) }
            return false
        }
        val cancelled = data.getString("twi_message_type")?.endsWith("cancel") == true
        val invite = CallInvite(from, data.getString("twi_to"), sid,
                if (cancelled) CallInvite.State.CANCELED else CallInvite.State.PENDING)
        post { listener.onCallInvite(invite) }
        return true
    }

    internal fun made(call: Call): Call = call.also { lastCall = it }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}
