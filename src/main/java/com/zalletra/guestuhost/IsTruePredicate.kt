/*
 * Predicate that lets true values through and drops false ones.
 */
package com.zalletra.guestuhost

import io.reactivex.functions.Predicate

internal object IsTruePredicate : Predicate<Boolean> {

    override fun test(value: Boolean): Boolean {
        return value
    }
}
