/*
 * Reactive filter that passes only call states that are CallState.Disconnectable.
 */
package com.zalletra.voip

import io.reactivex.functions.Predicate

internal object DisconnectablePredicate : Predicate<CallState> {
    override fun test(it: CallState): Boolean = it is CallState.Disconnectable
}
