/*
 * Reactive filter admitting only call states of type CallState.InRinging.
 */
package com.zalletra.voip

import io.reactivex.functions.Predicate

internal object RingingPredicate : Predicate<CallState> {
    override fun test(it: CallState): Boolean = it is CallState.InRinging
}
