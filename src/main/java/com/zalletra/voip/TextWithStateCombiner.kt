/*
 * Joins the latest text and call state into a Pair, the input shape that ConnectedStateMapper
 * expects.
 */
package com.zalletra.voip

import io.reactivex.functions.BiFunction

internal class TextWithStateCombiner : BiFunction<CharSequence, CallState, Pair<CharSequence, CallState>> {
    override fun apply(charSequence: CharSequence, callState: CallState): Pair<CharSequence, CallState> =
        charSequence to callState
}
