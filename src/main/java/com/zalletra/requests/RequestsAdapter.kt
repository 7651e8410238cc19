package com.zalletra.requests

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.renleren.utils.BindableViewHolder
import com.renleren.utils.ObservableSimpleAdapter
import com.zalletra.getDp
import com.zalletra.gone
import com.zalletra.guestuhost.R
import com.zalletra.invisible
import com.zalletra.visible
import com.zalletra.ui.NotesFragment
import com.zalletra.ui.RequestsFragment
import com.zalletra.ui.RequestsFragment.RequestsVM.Request

import io.reactivex.Observable

import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Rows come from the observable list and are keyed by request id. Every row inflates request_row
 * and is filled by bindRequests.
 */
class RequestsAdapter(items: Observable<List<RequestsFragment.RequestsVM.Request>>, context: Context, private val requestsFragment: RequestsFragment) : ObservableSimpleAdapter<Request>(context, items, { it.id }) {
    init {
        models {
            model<Request> {
                inflate(R.layout.request_row)
                binding { bindRequests(it, this) }
            }
        }
    }

    // This is shared by all rows, so a click on any row within 1000 ms of the last accepted click
    // on any row is ignored.
    var mLastClickTime: Long = 0

    // Rows are recycled, so each section below sets both text and visibility on every path. The
    // name is cut at the first "(", so "Guest (12)" becomes "Guest".
    internal fun bindRequests(request: Request, itemView: View) {
        // Name
        itemView.findViewById<TextView>(R.id.rq_guest_name).text = (request.chatUser?.name ?: "").substringBefore("(").trim()


        // State
        when (request.state ?: "") {
            "Cancelled" -> {
                // States match exactly and are case-sensitive. A null state or any other value
                // hides the badge.
                itemView.findViewById<TextView>(R.id.rq_state).text = "Cancelled"
                ViewCompat.setBackgroundTintList(itemView.findViewById<TextView>(R.id.rq_state), ContextCompat.getColorStateList(itemView.context, R.color.request_cancelled))
                itemView.findViewById<TextView>(R.id.rq_state).visible()
            }
            "Working" -> {
                itemView.findViewById<TextView>(R.id.rq_state).text = "Working"
                ViewCompat.setBackgroundTintList(itemView.findViewById<TextView>(R.id.rq_state), ContextCompat.getColorStateList(itemView.context, R.color.request_working))
                itemView.findViewById<TextView>(R.id.rq_state).visible()
            }
            "New" -> {
                itemView.findViewById<TextView>(R.id.rq_state).text = "New"
                ViewCompat.setBackgroundTintList(itemView.findViewById<TextView>(R.id.rq_state), ContextCompat.getColorStateList(itemView.context, R.color.request_new))
                itemView.findViewById<TextView>(R.id.rq_state).visible()
            }
            "Closed" -> {
                itemView.findViewById<TextView>(R.id.rq_state).text = "Closed"
                ViewCompat.setBackgroundTintList(itemView.findViewById<TextView>(R.id.rq_state), ContextCompat.getColorStateList(itemView.context, R.color.request_closed))
                itemView.findViewById<TextView>(R.id.rq_state).visible()
            }
            else -> {
                itemView.findViewById<TextView>(R.id.rq_state).gone()
            }
        }

        // Country
        val countryIso = (request.chatUser?.country?.isoCode ?: "").replace("-", "_", true)
        // Hyphens become underscores, so "pt-BR" looks up the drawable "flag_pt_br".
        if (countryIso.length > 0) {
            itemView.findViewById<TextView>(R.id.tv_country).text = countryIso
            // getIdentifier returns 0 when no drawable has that name.
            val drawableResourceId = itemView.context.resources.getIdentifier("flag_" + countryIso.toLowerCase(), "drawable", itemView.context.packageName)
            Glide.with(itemView.context).load(drawableResourceId).into(itemView.findViewById<ImageView>(R.id.iv_country))
            itemView.findViewById<ImageView>(R.id.iv_country).visible()
        } else {
            itemView.findViewById<TextView>(R.id.tv_country).text = "n/a"
            itemView.findViewById<ImageView>(R.id.iv_country).gone()
        }

        // Unread notes
        if (request.unreadNotes != null) {
            var unreadNotes = request.unreadNotes

            // An unread request counts as one more unread note.
            if (request.wasRead == false) {
                unreadNotes = unreadNotes?.plus(1)
            }

            // For example, 4 unread notes on an unread request show "5", and 150 shows "99". A
            // zero or missing count hides the badge.
            if (unreadNotes!! > 99) {
                itemView.findViewById<TextView>(R.id.rq_unread_notes).text = "99"
                itemView.findViewById<TextView>(R.id.rq_unread_notes).visible()
            } else if (unreadNotes > 0) {
                itemView.findViewById<TextView>(R.id.rq_unread_notes).text = "" + unreadNotes
                itemView.findViewById<TextView>(R.id.rq_unread_notes).visible()
            } else {
                // Invisible rather than gone keeps the badge's space, so the row layout does not
                // shift.
                itemView.findViewById<TextView>(R.id.rq_unread_notes).invisible()
            }
        } else {
            itemView.findViewById<TextView>(R.id.rq_unread_notes).invisible()
        }

        // Last Update
        val lastUpdate = request.lastUpdate?.let { OffsetDateTime.parse(it) }

        // This counts calendar days in the device zone, not elapsed hours. An update at 23:30 seen
        // at 00:10 counts as 1 and shows "Yesterday". The same day shows HH:mm, and anything else
        // shows yyyy/MM/dd, including a future date. No last update shows none.
        val daysSinceUpdate = lastUpdate?.let { ChronoUnit.DAYS.between(it.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()) }

        if (lastUpdate == null) {
            itemView.findViewById<TextView>(R.id.rq_last_update).text = ""
        } else if (daysSinceUpdate == 0L) {
            itemView.findViewById<TextView>(R.id.rq_last_update).text = lastUpdate.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"))
        } else if (daysSinceUpdate == 1L) {
            itemView.findViewById<TextView>(R.id.rq_last_update).text = "Yesterday"
        } else {
            itemView.findViewById<TextView>(R.id.rq_last_update).text = lastUpdate.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        }

        // Room Number
        val roomNumber = request.chatUser?.session?.room ?: ""
        if (roomNumber.length > 0) {
            itemView.findViewById<TextView>(R.id.tv_room).text = "" + roomNumber
        } else {
            itemView.findViewById<TextView>(R.id.tv_room).text = "n/a"
        }

        // Request type icon
        val typeIcon = request.type?.icon
        if (typeIcon != null) {
            Glide.with(itemView.context).load(typeIcon).apply(RequestOptions.centerCropTransform()).into(itemView.findViewById<AppCompatImageView>(R.id.iv_rq))
        }

        // Request type name
        itemView.findViewById<TextView>(R.id.rq_type).text = request.type?.name ?: ""

        // Set Click Listener, ignoring clicks within a second of the last one
        itemView.setOnClickListener { view: View? ->
            if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                // The time is stamped before navigating, so a second tap during the transition is
                // dropped.
                mLastClickTime = SystemClock.elapsedRealtime()
                requestsFragment.goToRequestsNotes(NotesFragment(request.id.toString(), request))
            }
        }
    }

    // Background and padding are set on every bind because recycled rows keep the values from
    // their last position.
    override fun onBindViewHolder(holder: BindableViewHolder<Request>, position: Int) {
        super.onBindViewHolder(holder, position)

        // Add alternate color on rows
        holder.itemView.setBackgroundColor(
                if (position % 2 == 0) {
                    // Positions count from 0, so even rows are white and odd rows are light grey.
                    Color.WHITE
                } else Color.parseColor("#f8f8f8")
        )

        if (position == 0) {
            // Only the first row gets 20dp top padding; every other row gets 5dp.
            holder.itemView.setPadding(getDp(15), getDp(20), getDp(15), getDp(5))
        } else {
            holder.itemView.setPadding(getDp(15), getDp(5), getDp(15), getDp(5))
        }
    }
}
