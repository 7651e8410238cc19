/*
 * Mirrors the mute state on the view's mute toggle button through its selected flag, so true shows
 * the button as selected.
 */
package com.zalletra.voip

import android.view.View
import android.widget.Button
import com.zalletra.guestuhost.R

internal class MuteStateHandler(private val view: View) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        view.findViewById<Button>(R.id.mute_toggle).apply {
            isSelected = selected
        }
    }
}
