/*
 * Pairs SIP settings with a string into one Pair, as a BiFunction for RxJava operators that merge
 * two sources.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.EntitySIPSettings
import io.reactivex.functions.BiFunction
import kotlin.Pair

private class SipConfigInitCombiner :
    BiFunction<EntitySIPSettings, String, Pair<EntitySIPSettings, String>> {
    override fun apply(configs: EntitySIPSettings, s: String): Pair<EntitySIPSettings, String> {
        return Pair(configs, s)
    }

}
