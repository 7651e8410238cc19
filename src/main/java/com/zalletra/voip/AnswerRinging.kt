/*
 * Function that answers the ringing call state it is given.
 */
package com.zalletra.voip

internal object AnswerRinging : (CallState.InRinging) -> Unit {
    override fun invoke(it: CallState.InRinging) {
        it.answer()
    }
}
