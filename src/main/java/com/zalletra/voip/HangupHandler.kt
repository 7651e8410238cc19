/*
 * Handles a hangup request by first disabling the hangup button in the given view, which blocks
 * repeat taps, and then disconnecting the call.
 */
package com.zalletra.voip

import android.view.View
import android.widget.Button
import com.zalletra.guestuhost.R

internal class HangupHandler(private val view: View) : (CallState.Disconnectable) -> Unit {
    override fun invoke(disconnectable: CallState.Disconnectable) {
        view.findViewById<Button>(R.id.hangup_action_fab).apply {
            isEnabled = false
        }
        disconnectable.disconnect()
    }
}
