/*
 * Combiner that ignores its Unit input and passes the latest call state through unchanged.
 */
package com.zalletra.voip

import io.reactivex.functions.BiFunction

class LatestCallStateCombiner : BiFunction<Unit, CallState, CallState> {

    override fun apply(t1: Unit, t2: CallState): CallState {
        return t2
    }
}
