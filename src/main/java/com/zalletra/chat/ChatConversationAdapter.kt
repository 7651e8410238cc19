/*
 * Shows a conversation's messages from an observable list, picking a layout per message subtype
 * and keying rows by id. RemoteMessage rows inflate user_message and UserMessage rows inflate
 * remote_message. setupMessage fills in the text, the local time, the text size and the date
 * header label. onBindViewHolder then shows that header only on the first row or where a row's
 * local day differs from the row before it.
 */
package com.zalletra.chat

import android.content.Context
import android.view.View
import android.widget.TextView

import com.renleren.utils.BindableViewHolder
import com.renleren.utils.ObservableSimpleAdapter
import com.zalletra.gone
import com.zalletra.dp
import com.zalletra.guestuhost.R
import com.zalletra.requests.isEmojiOnly
import com.zalletra.requests.setNoCopySpannableFactory
import com.zalletra.ui.ChatConversationFragment
import com.zalletra.visible

import io.reactivex.Observable

import kotlinx.android.synthetic.main.user_message.view.*

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class ChatConversationAdapter(items: Observable<List<ChatConversationFragment.ChatVM>>, context: Context) :
    ObservableSimpleAdapter<ChatConversationFragment.ChatVM>(context, items, { it.id }) {

    init {
        models {
            model<ChatConversationFragment.ChatVM.RemoteMessage> {
                // The spannable factory is set once at inflation, not on each bind.
                inflate(R.layout.user_message) { findViewById<TextView>(R.id.text_view).setNoCopySpannableFactory() }
                binding { setupMessage(it) }
            }
            model<ChatConversationFragment.ChatVM.UserMessage> {
                inflate(R.layout.remote_message) { findViewById<TextView>(R.id.text_view).setNoCopySpannableFactory() }
                binding { setupMessage(it) }
            }
        }

    }

    fun View.setupMessage(data: ChatConversationFragment.ChatVM) {
        // Every bound item must be a Message; any other ChatVM subtype throws here.
        val message = data as? ChatConversationFragment.ChatVM.Message ?: throw IllegalStateException("Invalid data type. Message is required!")

        text_view.text = message.text
        // Time is shown in the device zone, e.g. a pending message at 14:05 reads "PENDING -
        // 14:05".
        date_view.text = (if (message.isPending) "PENDING - " else "") + message.time
            .atZoneSameInstant(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("HH:mm"))

        // Text that isEmojiOnly is drawn at 25 instead of 14.
        text_view.textSize = if (message.text.isEmojiOnly) 25f else 14f

        // Counts calendar days from the message's local date to today: yesterday gives 1
        // ("Yesterday"), three days ago gives 3 (a "yyyy/MM/dd" date), and a future date gives a
        // negative count, which also falls to the formatted date.
        val daysBetween = ChronoUnit.DAYS.between(message.time.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate(), LocalDate.now())

        if (daysBetween == 0L) {
            date_header.text = "Today"
        } else if (daysBetween == 1L) {
            date_header.text = "Yesterday"
        } else {
            date_header.text = message
                .time.atZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        }
    }

    override fun onBindViewHolder(holder: BindableViewHolder<ChatConversationFragment.ChatVM>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Top padding is reset to 14dp on every bind, so recycled views never keep an older
        // padding.
        holder.itemView.setPadding(0.dp, 14.dp, 0.dp, 0.dp)

        // The first row always shows its header, since it has no row before it.
        if (position == 0) {
            holder.itemView.date_header.visible()

        } else {
            // Both rows are cast to Message, so every row must be one. A nonzero count in either
            // direction means the day changed.
            val daysBetween = ChronoUnit.DAYS.between(
                (getItems()[position] as ChatConversationFragment.ChatVM.Message).time.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate(),
                (getItems()[position - 1] as ChatConversationFragment.ChatVM.Message).time.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate()
            )

            if (daysBetween == 0L) {
                holder.itemView.date_header.gone()
            } else {
                holder.itemView.date_header.visible()
            }
        }

    }

    companion object {

        private val TAG = ChatConversationAdapter::class.java.simpleName
    }
}
