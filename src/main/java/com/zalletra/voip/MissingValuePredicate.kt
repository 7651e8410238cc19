/*
 * Predicate that is true when either string in the pair is null.
 */
package com.zalletra.voip

import io.reactivex.functions.Predicate

internal object MissingValuePredicate : Predicate<Pair<String?, String?>> {
    override fun test(t: Pair<String?, String?>) : Boolean {
        @Suppress("SENSELESS_COMPARISON", "RedundantIf")
        return if (t.first == null || t.second == null) true else false
    }
}
