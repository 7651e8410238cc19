/*
 * Sends each received text as a new note for the fragment's request. Once the server accepts it,
 * the notes are refreshed, the chat list is redrawn and smooth-scrolled to the bottom. Send errors
 * are only logged.
 */
package com.zalletra.ui

import android.support.v7.widget.RecyclerView
import com.renleren.extensions.logError
import com.zalletra.guestuhost.R
import com.zalletra.requests.NotesAdapter
import com.zalletra.teams.RequestNoteCreateDTO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

internal class MessageSender(private val fragment: NotesFragment) : Consumer<String> {
    override fun accept(text: String) {
        fragment.requestsRepo
                .sendMsg(fragment.requestIdentifier.toInt(), RequestNoteCreateDTO(text))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // NotesListConsumer reads this flag to force a scroll on the next list
                    // delivery, and then resets it.
                    fragment.sendScrollDown = true
                    fragment.requestsRepo.refreshNotes(fragment.requestIdentifier.toInt(), null)
                    (fragment.view!!.findViewById<RecyclerView>(R.id.chatList).adapter as NotesAdapter).notifyDataSetChanged()
                    fragment.smoothScrollToBottom(fragment.view!!.findViewById<RecyclerView>(R.id.chatList))
                }
                .subscribe(Functions.emptyConsumer(), logError("Send", "Send message error"))
    }
}
