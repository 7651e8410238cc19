/*
 * Binds a mutable list of chats into RecyclerView cells, one per chat, each showing the guest's
 * name, country and flag, stay dates, contact details, property and room. The labels are fixed
 * English text set in code.
 */
package com.zalletra.chat

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalletra.gone
import com.zalletra.guestuhost.R
import com.zalletra.ui.ChatFragment
import com.zalletra.visible
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * One cell per chat with its guest's details (the user part of requests' ParamsAdapter).
 */
class ChatParamsAdapter(val chats: MutableList<ChatFragment.ChatVM.chat>,
                        val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * The count is read from the list each time, so items added to chats appear only after the
     * adapter is notified.
     */
    override fun getItemCount(): Int {
        return chats.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the cell itself; the parent is
        // passed only so the layout's params resolve.
        val cellForRow = LayoutInflater.from(context).inflate(R.layout.chat_params_item, parent, false)
        return ViewHolder(cellForRow)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chat = chats[position]
        // Every field is set on each bind because cells are recycled, so a missing value shows
        // empty text instead of a previous guest's.
        holder.dialog_guest_name.text = chat.user?.name ?: ""
        // Hyphens in the country name become underscores, as in ParamsAdapter.
        val country = (chat.user?.country?.name ?: "").replace("-", "_", true)
        if (country.isNotEmpty()) {
            holder.dialog_country.text = country
            // The lower-cased ISO code picks the drawable flag_<code>; none hides the flag.
            val flagId = context.resources.getIdentifier("flag_" + (chat.user?.country?.isoCode ?: "").toLowerCase(), "drawable", context.packageName)
            if (flagId != 0) {
                holder.dialog_iv_country.setImageResource(flagId)
                holder.dialog_iv_country.visible()
            } else {
                holder.dialog_iv_country.gone()
            }
        } else {
            // With no country name the cell shows n/a and hides the flag, even when an ISO code is
            // present.
            holder.dialog_country.text = "n/a"
            holder.dialog_iv_country.gone()
        }
        // Stay dates are ISO-8601 with an offset, shown as yyyy/MM/dd.
        val outputFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd")
        holder.dialog_label_check_in.text = "Check-in"
        // Each date is formatted in the string's own offset, not converted to the device's zone.
        holder.dialog_check_in.text = chat.user?.session?.checkInDate?.let { OffsetDateTime.parse(it).format(outputFormat) } ?: ""
        holder.dialog_label_check_out.text = "Check-out"
        holder.dialog_check_out.text = chat.user?.session?.checkOutDate?.let { OffsetDateTime.parse(it).format(outputFormat) } ?: ""
        holder.dialog_label_email.text = "Email"
        holder.dialog_email.text = chat.user?.email ?: ""
        holder.dialog_label_telephone.text = "Telephone"
        holder.dialog_telephone.text = chat.user?.telephone ?: ""
        holder.dialog_label_property.text = "Property"
        // Property comes from the chat's entity, not from the guest.
        holder.dialog_property.text = chat.entity?.name ?: ""
        holder.dialog_label_room.text = "Room"
        holder.dialog_room.text = chat.user?.session?.room ?: ""
    }
}
