/*
 * Reacts to each new notes list by updating the empty state, scrolling the chat to its end when
 * needed, and marking notes read up to the newest one. It shares flags with NotesFragment:
 * initialScrollDone, sendScrollDown (set by MessageSender), commentsLabeUpdated, and
 * lastNotesCount, which carries the previous size into the next call.
 */
package com.zalletra.ui

import android.support.v7.widget.RecyclerView
import com.zalletra.GuestPreferences
import com.zalletra.guestuhost.R
import com.zalletra.requests.NotesAdapter
import com.zalletra.teams.RequestNoteDTO
import io.reactivex.functions.Consumer
import java.util.Timer
import kotlin.concurrent.schedule
import org.threeten.bp.OffsetDateTime

/**
 * Обрабатывает обновлённый список заметок: прокручивает чат вниз и отмечает сообщения прочитанными.
 */
class NotesListConsumer(val fragment: NotesFragment, private val adapter: NotesAdapter) : Consumer<List<RequestNoteDTO>> {
    override fun accept(list: List<RequestNoteDTO>) {
        // Passes size + 1, so even an empty list gives 1, while NotesErrorConsumer passes 0.
        fragment.checkIfEmptyStateIsNeeded(list.size + 1)
        if (list.isNotEmpty()) {
            // Scrolls on first load, after a send, while unread notes exist, or when the count
            // changed, e.g. 4 then 5.
            if (!fragment.initialScrollDone || fragment.sendScrollDown || fragment.checkIfWeHaveUnreadMessages() || list.size != fragment.lastNotesCount) {
                fragment.view!!.findViewById<RecyclerView>(R.id.chatList).scrollToPosition(list.size)
                // повторная прокрутка после того, как список отрисуется
                Timer("scrollListView", false).schedule(350) {
                    fragment.activity?.runOnUiThread { fragment.view?.findViewById<RecyclerView>(R.id.chatList)?.scrollToPosition(list.size) }
                }
                fragment.initialScrollDone = true
                fragment.sendScrollDown = false
                if (list.isNotEmpty() && !fragment.commentsLabeUpdated) {
                    adapter.notifyItemChanged(0)
                    fragment.commentsLabeUpdated = true
                }
            }
        }
        fragment.lastNotesCount = list.size
        if (list.isNotEmpty() && fragment.checkIfWeHaveUnreadMessages()) {
            // Sorting oldest first and taking the last element gives the newest createdOn as the
            // read mark.
            fragment.setMessagesAsRead(list.sortedWith(Comparator { o1, o2 -> compareValues(OffsetDateTime.parse(o1.createdOn ?: ""), OffsetDateTime.parse(o2.createdOn ?: ""))})
                    .last()
                    .createdOn)
            fragment.requestsRepo.refreshRequests(GuestPreferences.get().appInfo?.entityId?.toLong(), fragment.context!!)
        }
    }
}
