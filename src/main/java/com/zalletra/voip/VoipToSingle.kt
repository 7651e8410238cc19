/*
 * Wraps a VoipInterface in a Single that emits it as soon as it is subscribed.
 */
package com.zalletra.voip

import io.reactivex.Single
import io.reactivex.functions.Function

internal object VoipToSingle : Function<VoipInterface, Single<VoipInterface>> {
    override fun apply(it: VoipInterface): Single<VoipInterface> {
        return Single.just(it)
    }
}
