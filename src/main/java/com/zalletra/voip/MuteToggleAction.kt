/*
 * Toggles mute through VoipInterface; the call state passed in is not used.
 */
package com.zalletra.voip

internal class MuteToggleAction(private val vi: VoipInterface) : (CallState.Disconnectable) -> Unit {
    override fun invoke(disconnectable: CallState.Disconnectable) {
        vi.toggleMute()
    }
}
