/*
 * Predicate that fails every VoipInterface, so a filter using it emits nothing.
 */
package com.zalletra.voip

import io.reactivex.functions.Predicate

internal object AlwaysFalseVoipFilter : Predicate<VoipInterface> {
    // Rejects every value.
    override fun test(it: VoipInterface): Boolean {
        return false
    }
}
