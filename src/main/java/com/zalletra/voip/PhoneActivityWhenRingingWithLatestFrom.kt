package com.zalletra.voip

import io.reactivex.functions.BiFunction

class PhoneActivityWhenRingingWithLatestFrom: BiFunction<Unit, CallState, CallState> {


    /**
     * The Unit trigger carries no data, so only the CallState is returned.
     */
    override fun apply(t1: Unit, t2: CallState): CallState {
        return t2
    }
}
