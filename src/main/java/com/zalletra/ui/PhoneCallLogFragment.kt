/*
 * Shows the phone call log as a list, newest entry first, and lets the user call a logged contact
 * after confirming. Each read of callLog sorts the helper's log again, and the adapter reads it
 * for both the row count and each row's data. When callLogSubj emits or fails, the adapter is
 * refreshed and the list or the empty label is shown. A row click disposes of nothing itself: its
 * subscription is kept on the cell and disposed of when the cell is recycled.
 */
package com.zalletra.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renleren.utils.UrlUtils
import com.zalletra.AppTranslationKeys
import com.zalletra.GACategory
import com.zalletra.GAEvent
import com.zalletra.analytics
import com.zalletra.getDp
import com.zalletra.gone
import com.zalletra.guestuhost.R
import com.zalletra.invisible
import com.zalletra.localMediumFormat
import com.zalletra.subscribe
import com.zalletra.tf
import com.zalletra.visible
import com.zalletra.voip.CallLogEntry
import com.zalletra.voip.CallLogType
import com.zalletra.voip.ContactNumber
import com.zalletra.voip.ContactType
import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable

import kotlinx.android.synthetic.main.call_log_fragment.*

class PhoneCallLogFragment : BaseCallFragment() {
    companion object {
        val TAG = PhoneCallLogFragment::class.java.simpleName!!
    }

    // Returns null when phoneHelper or its log is null. Otherwise it builds a new list sorted by
    // timestamp, latest first, so every access sorts again.
    val callLog: List<CallLogEntry>? get() = phoneHelper?.callLog?.sortedByDescending { it.timestamp }

    private val rAdapter by lazy {
        object : RecyclerView.Adapter<CallLogCell>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogCell {
                val row = phoneActivity.layoutInflater.inflate(R.layout.call_log_row, parent, false)
                return CallLogCell(row)
            }

            override fun onBindViewHolder(holder: CallLogCell, position: Int) {
                // Binding is skipped entirely while voipInterface is null, so a reused cell keeps
                // whatever it showed before.
                voipInterface ?: return

                if (callLog == null || callLog!!.isEmpty()) {
                    holder.bind(tf(AppTranslationKeys.CALL_LOG_EMPTY), "", "", 0, false, null, true)
                } else {
                    val item = callLog!![position]

                    // The duration is formatted as elapsed seconds, for example 75 becomes
                    // "01:15".
                    val duration = DateUtils.formatElapsedTime(item.duration)
                    val parsed = phoneHelper!!.parseNumber(item.contact.internalNumber)
                    val number: String
                    val desc: String?
                    if (item.contact.internalNumber.startsWith("client:") || parsed == null) {
                        number = item.contact.internalNumber.removePrefix("client:")
                        desc = item.info
                    } else {
                        number = parsed.formattedNumber
                        desc = parsed.description
                    }
                    val drawable = when (item.type) {
                        CallLogType.Incoming -> R.drawable.ic_call_received
                        CallLogType.Outgoing -> R.drawable.ic_call_dialed
                        CallLogType.Missed -> R.drawable.ic_call_missed
                    }

                    val date = localMediumFormat.format(item.timestamp.time)

                    holder.bind(number, duration, desc, drawable, item.type == CallLogType.Missed, date)

                    // The click subscription is stored on the cell so that onViewRecycled can
                    // dispose of it. This keeps a recycled cell from calling an old contact.
                    holder.itemView.clicks().subscribe(TAG + ".telIntent") { confirmCall(item.contact) }.let { holder.disposable = it }
                }
                // Rows alternate colours: even positions are white and odd positions light grey.
                holder.itemView.setBackgroundColor(if (position % 2 == 0) Color.WHITE else Color.parseColor("#f8f8f8"))

                // The first row gets 22dp of top padding and every other row gets 6dp. The side
                // and bottom padding is the same for all rows.
                if (position == 0) holder.itemView.setPadding(getDp(15), getDp(22), getDp(15), getDp(11))
                else holder.itemView.setPadding(getDp(15), getDp(6), getDp(15), getDp(11))
            }

            override fun onViewRecycled(holder: CallLogCell) {
                holder.disposable?.dispose()
                holder.disposable = null
            }

            override fun getItemCount(): Int {
                return callLog?.size ?: 0
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.call_log_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvList.adapter = rAdapter
        rvList.layoutManager = LinearLayoutManager(phoneActivity)

        updateInterface()

        phoneHelper?.let {
            // Both a new log value and an error refresh the rows and the empty-state visibility.
            // The subscription is handed to bind.
            bind(it.callLogSubj.subscribe({
                rAdapter.notifyDataSetChanged()
                updateInterface()
            }, {
                rAdapter.notifyDataSetChanged()
                updateInterface()
            }))
        }
    }

    private fun updateInterface() {
        // Only a non-null empty log shows the empty label. A null log takes the else branch and
        // shows the list with no rows.
        if (callLog?.isEmpty() == true) {
            rvList.invisible()
            tvEmpty.visible()
        } else {
            rvList.visible()
            tvEmpty.gone()
        }
    }

    fun confirmCall(contact: ContactNumber) {
        val (title, message) = "Confirm call" to "Are you sure you want to call this phone?"
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes) { _, _ -> call(contact) }
                .setNegativeButton(android.R.string.no, null)
                .show()
    }

    /** Makes the call */
    fun call(contact: ContactNumber) {
        // Returning here also skips the analytics event, so only call attempts made while a VoIP
        // interface exists are counted.
        voipInterface ?: return

        analytics(GAEvent.CALL_FROM_LOG, GACategory.PHONE)

        // The dial is deferred through whenIdle. If that returns null, nothing is dialed.
        Observable.just(Unit).whenIdle()?.subscribe(TAG + ".dial") {
            when (contact.type) {
                // App and internal contacts are dialed through the VoIP interface, and the
                // resulting subscription is bound.
                ContactType.ZalleTraPhone, ContactType.Internal -> {
                    voipInterface?.let { vi ->
                        vi.dial(contact)?.subscribe()?.let { bind(it) }
                    }
                }
                ContactType.External -> {
                    // An external contact is opened as an ACTION_VIEW intent for its trimmed URL.
                    val uri: Uri = Uri.parse(contact.url()!!.trim())
                    UrlUtils.tryStartIntent(activity!!, Intent(Intent.ACTION_VIEW, uri), true)
                }
            }
        }
    }

}
