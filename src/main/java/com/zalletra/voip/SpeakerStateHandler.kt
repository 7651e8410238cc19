/*
 * Marks the view's speaker toggle button as selected or not, so it mirrors the speaker state
 * passed in.
 */
package com.zalletra.voip

import android.view.View
import android.widget.Button
import com.zalletra.guestuhost.R

internal class SpeakerStateHandler(private val view: View) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        view.findViewById<Button>(R.id.speaker_toggle).apply {
            isSelected = selected
        }
    }
}
