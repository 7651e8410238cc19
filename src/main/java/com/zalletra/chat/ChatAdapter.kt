package com.zalletra.chat

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.renleren.utils.BindableViewHolder
import com.renleren.utils.ObservableSimpleAdapter
import com.zalletra.dp
import com.zalletra.guestuhost.R
import com.zalletra.invisible
import com.zalletra.visible
import com.zalletra.ui.ChatConversationFragment
import com.zalletra.ui.ChatFragment
import com.zalletra.ui.ChatFragment.ChatVM.chat

import io.reactivex.Observable

import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * The conversations of one state (chatState), keyed by their last message id; a row click opens the
 * conversation. The filter keeps the rows whose guest name or room contains the search text.
 */
class ChatAdapter(items: Observable<List<chat>>, context: Context, private val chatFragment: ChatFragment, chatState: String) :
        ObservableSimpleAdapter<chat>(context, items, { it.id }), Filterable {
    init {
        models {
            model<chat> {
                inflate(R.layout.chat_row)
                binding { bindChat(it, this) }
            }
        }
    }

    private var allChats: List<chat> = emptyList()
    private var shownChats: List<chat> = emptyList()
    private var searchText: String = ""

    override fun getItems() = shownChats

    // A new list keeps the search: the rows shown are redrawn at once, so changes reported after
    // this for the whole list are dropped by the RecyclerView.
    override fun setItems(items: List<chat>) {
        allChats = items
        shownChats = matching(items, searchText)
        notifyDataSetChanged()
    }

    private fun matching(items: List<chat>, text: String) = if (text.isBlank()) items else items.filter {
        (it.user?.name ?: "").contains(text, true) || (it.user?.session?.room ?: "").contains(text, true)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults = FilterResults().apply {
            val text = constraint?.toString()?.trim() ?: ""
            values = text to matching(allChats, text)
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            val (text, chats) = results.values as Pair<String, List<chat>>
            searchText = text
            shownChats = chats
            notifyDataSetChanged()
        }
    }

    // Ignores a click within a second of the last one on any row.
    var mLastChatClickTime: Long = 0

    internal fun bindChat(chat: chat, itemView: View) {
        itemView.findViewById<TextView>(R.id.chat_guest_name).text = (chat.user?.name ?: "").substringBefore("(").trim()
        val room = chat.user?.session?.room ?: "n/a"
        val country = chat.user?.country?.isoCode ?: "n/a"
        itemView.findViewById<TextView>(R.id.chat_room_country).text = "Room $room · $country"
        itemView.findViewById<TextView>(R.id.chat_last_message).text = chat.lastMessage?.message ?: ""

        // Today shows HH:mm, the day before "Yesterday", older days yyyy/MM/dd; no last message shows none.
        val lastUpdate = chat.lastMessage?.lastUpdatedOn?.let { OffsetDateTime.parse(it).atZoneSameInstant(ZoneId.systemDefault()) }
        itemView.findViewById<TextView>(R.id.chat_last_update).text = if (lastUpdate == null) "" else when (ChronoUnit.DAYS.between(lastUpdate.toLocalDate(), LocalDate.now())) {
            0L -> lastUpdate.format(DateTimeFormatter.ofPattern("HH:mm"))
            1L -> "Yesterday"
            else -> lastUpdate.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        }

        // Over 99 shows "99"; none keeps the badge's space.
        val unread = itemView.findViewById<TextView>(R.id.chat_unread_messages)
        val unreadMessages = chat.unreadMessages ?: 0
        if (unreadMessages > 0) {
            unread.text = "" + Math.min(unreadMessages, 99)
            unread.visible()
        } else {
            unread.invisible()
        }

        itemView.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastChatClickTime >= 1000 && chat.idChat != null) {
                mLastChatClickTime = SystemClock.elapsedRealtime()
                chatFragment.goToChatConversation(ChatConversationFragment(id = chat.idChat, chat = chat))
            }
        }
    }

    // Alternate row colours and the first row's extra top padding, set on every bind as rows are recycled.
    override fun onBindViewHolder(holder: BindableViewHolder<chat>, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.setBackgroundColor(if (position % 2 == 0) Color.WHITE else Color.parseColor("#f8f8f8"))
        holder.itemView.setPadding(15.dp, (if (position == 0) 20 else 5).dp, 15.dp, 5.dp)
    }
}
