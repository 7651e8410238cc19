/*
 * Mirrors each emitted Boolean onto the send button's enabled state; the fragment's view must
 * exist at that moment.
 */
package com.zalletra.ui

import android.widget.ImageView
import com.zalletra.guestuhost.R
import io.reactivex.functions.Consumer

internal class SendButtonEnabler(private val source: NotesSendTextSource) : Consumer<Boolean> {
    override fun accept(enabled: Boolean) {
        source.fragment.view!!.findViewById<ImageView>(R.id.send_btn).isEnabled = enabled
    }
}
