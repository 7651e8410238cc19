/*
 * Sends each submitted text to the fragment's conversation through chatRepo. After a successful
 * send, on the main thread, it sets sendScrollDown, refreshes the conversation, and redraws and
 * scrolls the message list. Send errors go to logError rather than back to the caller.
 */
package com.zalletra.ui

import android.support.v7.widget.RecyclerView
import com.renleren.extensions.logError
import com.zalletra.GuestPreferences
import com.zalletra.chat.ChatConversationAdapter
import com.zalletra.guestuhost.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

internal class SendTextConsumer(private val fragment: ChatConversationFragment) : Consumer<String> {
    override fun accept(s: String) {
        fragment.chatRepo.sendMsg(fragment.conversationIdentifier, s)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess({
                fragment.sendScrollDown = true
                // The entity id comes from the stored app info and is passed as null when that
                // info or its id is missing.
                fragment.chatRepo.refreshConversation(
                    fragment.conversationIdentifier,
                    GuestPreferences.get().appInfo?.entityId?.toLong()
                )
                // A screen left before the send succeeded has no list to update.
                fragment.view?.findViewById<RecyclerView>(R.id.chatList)?.let {
                    (it.adapter as ChatConversationAdapter).notifyDataSetChanged()
                    fragment.smoothScrollToBottom(it)
                }
            })
            .subscribe(Functions.emptyConsumer(), logError("Send", "Send message error"))
    }
}
