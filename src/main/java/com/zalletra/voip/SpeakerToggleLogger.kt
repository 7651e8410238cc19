/*
 * Consumer that logs an info line when the speaker is toggled and disregards its argument.
 */
package com.zalletra.voip

import com.renleren.utils.Log

import io.reactivex.functions.Consumer

private object SpeakerToggleLogger : Consumer<CallState.Disconnectable> {
    override fun accept(disconnectable: CallState.Disconnectable?) {
        Log.i(PhoneActivity.TAG, "inCall -> TOGGLE SPEAKER")
    }
}
