/*
 * Rx Cancellable whose cancel call destroys the shared SIPManager.abto instance.
 */
package com.zalletra.voip.abto

import io.reactivex.functions.Cancellable

internal object AbtoDestroyer : Cancellable {
    override fun cancel() = SIPManager.abto.destroy()
}
