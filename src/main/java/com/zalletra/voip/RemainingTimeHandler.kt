/*
 * Shows the remaining call time on the view's chronometer TextView, using the string RemainingTime
 * has already formatted instead of formatting it here.
 */
package com.zalletra.voip

import android.view.View
import android.widget.TextView
import com.zalletra.guestuhost.R

internal class RemainingTimeHandler(private val view: View) : (RemainingTime) -> Unit {
    override fun invoke(time: RemainingTime) {
        view.findViewById<TextView>(R.id.chronometer).apply {
            text = time.formattedRemainingCallTime
        }

    }
}
