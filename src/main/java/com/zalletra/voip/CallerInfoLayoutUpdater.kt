/*
 * Consumer that writes a caller's name and room into two text views found in the given layout.
 */
package com.zalletra.voip

import android.view.ViewGroup
import android.widget.TextView
import com.zalletra.guestuhost.R
import io.reactivex.functions.Consumer

internal class CallerInfoLayoutUpdater(private val layout: ViewGroup) : Consumer<CallerInfo> {

    override fun accept(t: CallerInfo) {
        // A null field sets the view's text to an empty string.
        layout.findViewById<TextView>(R.id.user_name).text = t.name ?: ""
        layout.findViewById<TextView>(R.id.user_room).text = t.room ?: ""
    }

}
