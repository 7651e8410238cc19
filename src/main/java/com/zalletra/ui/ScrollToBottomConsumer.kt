/*
 * Smooth-scrolls the chat list to its bottom on every emitted value, whether it is true or false.
 */
package com.zalletra.ui

import android.support.v7.widget.RecyclerView
import com.zalletra.guestuhost.R
import io.reactivex.functions.Consumer

internal class ScrollToBottomConsumer(private val source: NotesSendTextSource) : Consumer<Boolean> {
    override fun accept(keyboardHidden: Boolean) {
        source.fragment.smoothScrollToBottom(source.fragment.view!!.findViewById<RecyclerView>(R.id.chatList))
    }
}
