/*
 * Consumer that hands a stored call invite bundle to Twilio's Voice.handleMessage once, with the
 * received value, cast to TwilioManager, as the handler.
 */
package com.zalletra.voip

import android.os.Bundle
import com.zalletra.voip.twilio.TwilioManager
import com.twilio.voice.Voice
import io.reactivex.functions.Consumer
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

class CallInviteConsumer(private val callInviteBundle: Bundle?, private val phoneActivity: PhoneActivity) : Consumer<Any> {
    /**
     * Flips to true before the message is handled, so later calls never retry, even if the first
     * one threw.
     */
    val hasRun = AtomicBoolean(false)

    override fun accept(t: Any?) {
        if (hasRun.compareAndSet( false, true )) {   // the invite is handled only once
            // A null bundle throws NullPointerException here.
            Voice.handleMessage(phoneActivity, Objects.requireNonNull(callInviteBundle), t as TwilioManager )
        }
    }
}
