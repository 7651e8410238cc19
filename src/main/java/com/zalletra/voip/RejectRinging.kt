/*
 * Function that rejects the ringing call state it is given.
 */
package com.zalletra.voip

internal object RejectRinging : (CallState.InRinging) -> Unit {
    override fun invoke(it: CallState.InRinging) {
        it.reject()
    }
}
