/*
 * A predicate that is true only when the VoIP configuration is the VoipConfig.Disabled variant.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.VoipConfig
import io.reactivex.functions.Predicate

private object ConfigDisabledPredicate : Predicate<VoipConfig> {
    override fun test(it: VoipConfig): Boolean {
        return it is VoipConfig.Disabled
    }
}
