/*
 * Clears the fragment's edit_text field, then pushes the received text into the wrapped emitter,
 * so the next input starts empty.
 */
package com.zalletra.ui

import android.widget.EditText
import com.zalletra.guestuhost.R
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class ClearAndEmitConsumer(private val source: NotesSendTextSource, private val emitter: ObservableEmitter<String>) : Consumer<String> {
    override fun accept(text: String) {
        source.fragment.view!!.findViewById<EditText>(R.id.edit_text).setText("")
        emitter.onNext(text)
    }
}
