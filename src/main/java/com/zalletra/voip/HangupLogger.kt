/*
 * Consumer that writes an info log line for a hangup and ignores the call state it receives.
 */
package com.zalletra.voip

import com.renleren.utils.Log

import io.reactivex.functions.Consumer

private object HangupLogger : Consumer<CallState.Disconnectable> {
    override fun accept(disconnectable: CallState.Disconnectable?) {
        Log.i(PhoneActivity.TAG, "inCall -> HANGUP")
    }
}
