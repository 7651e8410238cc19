/*
 * An accumulator that keeps the last two state-machine inputs. For example, (A, B) plus C gives
 * (B, C), with the older input first and the newest second.
 */
package com.zalletra.voip.abto

import io.reactivex.functions.BiFunction
import kotlin.Pair

internal object SipInputPairing : BiFunction<Pair<SIPManager.SIPSMInput, SIPManager.SIPSMInput>, SIPManager.SIPSMInput, Pair<SIPManager.SIPSMInput, SIPManager.SIPSMInput>> {
    override fun apply(old: Pair<SIPManager.SIPSMInput, SIPManager.SIPSMInput>, input: SIPManager.SIPSMInput): Pair<SIPManager.SIPSMInput, SIPManager.SIPSMInput> {
        return old.second to input
    }
}
