/*
 * Toggles the speaker through VoipInterface; the incoming call state is ignored.
 */
package com.zalletra.voip

internal class SpeakerToggleAction(private val vi: VoipInterface) : (CallState.Disconnectable) -> Unit {
    override fun invoke(disconnectable: CallState.Disconnectable) {
        vi.toggleSpeaker()
    }
}
