/*
 * Logs the typed text, then sends it as digits over the connected call; its input is the pair
 * shape that ConnectedStateMapper produces.
 */
package com.zalletra.voip

import com.renleren.utils.Log

import kotlin.Pair

internal object KeypressSender : (Pair<String, CallState.Connected>) -> Unit {
    override fun invoke(pair: Pair<String, CallState.Connected>) {
        val (text, call) = pair

        Log.i(PhoneActivity.TAG, "keypress: $text")
        call.sendDigits(text)
    }
}
