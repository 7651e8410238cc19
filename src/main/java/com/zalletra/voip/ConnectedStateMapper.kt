package com.zalletra.voip

import kotlin.Pair

// Keeps the typed text only while the call is connected; otherwise yields null.
internal object ConnectedStateMapper : (Pair<CharSequence, CallState>) -> Pair<String, CallState.Connected>? {
    override fun invoke(pair: Pair<CharSequence, CallState>): Pair<String, CallState.Connected>? {
        // Any non-connected state, ringing included, yields null; ("5", Connected) becomes ("5",
        // call).
        return when (val call = pair.second) {
            is CallState.Connected -> pair.first.toString() to call
            else -> null
        }
    }
}
