/*
 * Maps true to a list holding one VoipFeature.Internal, and false to an empty list.
 */
package com.zalletra.voip.abto

import com.zalletra.voip.VoipFeature

import io.reactivex.functions.Function

internal object InternalFeatureListMapper : Function<Boolean, List<VoipFeature>> {
    override fun apply(it: Boolean) =
        if (it) listOf(VoipFeature.Internal()) else emptyList()
}
