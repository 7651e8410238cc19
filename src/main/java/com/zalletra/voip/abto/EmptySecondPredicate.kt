/*
 * Rx predicate that passes a settings-and-string pair only when its string is empty.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.EntitySIPSettings

import io.reactivex.functions.Predicate

import kotlin.Pair

internal object EmptySecondPredicate : Predicate<Pair<EntitySIPSettings, String>> {
    override fun test(it: Pair<EntitySIPSettings, String>): Boolean = it.second.isNullOrEmpty()
}
