/*
 * Consumer that logs an info line when mute is toggled; its call-state argument, which may be
 * null, is ignored.
 */
package com.zalletra.voip

import com.renleren.utils.Log

import io.reactivex.functions.Consumer

private object MuteToggleLogger : Consumer<CallState.Disconnectable> {
    override fun accept(disconnectable: CallState.Disconnectable?) {
        Log.i(PhoneActivity.TAG, "inCall -> TOGGLE MUTE")
    }
}
