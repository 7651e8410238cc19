/*
 * A RecyclerView adapter that fills one cell per entry of the request list. The list size sets the
 * item count. Each cell gets a request-info section and a user-info section. The request-info rows
 * come from a single details object that is shared by every position. They are inflated from a row
 * layout and appended to a container in the cell. The user-info fields come from the request at
 * the bound position.
 */
package com.zalletra.requests

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalletra.gone
import com.zalletra.guestuhost.R
import com.zalletra.ui.NotesFragment
import com.zalletra.ui.RequestsFragment
import com.zalletra.visible
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * The requests list drives both the item count and the user info. requestDetailsObject is read
 * identically for every position, so every cell shows the same request-info rows.
 */
class ParamsAdapter(val requests: ArrayList<RequestsFragment.RequestsVM.Request>,
                     val context: Context,
                    val requestDetailsObject: NotesFragment.RequestsVM) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int {
        return requests.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val cellForRow = LayoutInflater.from(context).inflate(R.layout.details_request_params_item, parent, false)
        return ViewHolder(cellForRow)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = requests[position]
        //request info
        holder.title_request_info!!.text = "REQUEST INFO"
        holder.title_request_info.setTypeface(null, Typeface.BOLD)
        // This is a non-safe cast, so binding throws ClassCastException unless the shared object
        // is a RequestDetails.
        val details = requestDetailsObject as NotesFragment.RequestsVM.RequestDetails
        // A recycled cell drops the rows of its previous bind before this one's are added.
        holder.rq_popup_details_root_layout.removeAllViews()
        // When associatedContent is null, neither the content name row nor the content type row is
        // added, and the parameter rows start the section.
        details.associatedContent?.let { requestContent ->
            val contentName = requestContent.name ?: ""
            val rqParamViewName = LayoutInflater.from(context).inflate(R.layout.request_details_popup_row, null)

            rqParamViewName.findViewById<TextView>(R.id.param_key).text = "Content name: "
            rqParamViewName.findViewById<TextView>(R.id.param_value).text = contentName

            rqParamViewName.findViewById<View>(R.id.param_separator).visible()
            holder.rq_popup_details_root_layout.addView(rqParamViewName)

            val contentType = requestContent.type ?: ""
            val rqParamViewType = LayoutInflater.from(context).inflate(R.layout.request_details_popup_row, null)

            rqParamViewType.findViewById<TextView>(R.id.param_key).text = "Content type: "
            rqParamViewType.findViewById<TextView>(R.id.param_value).text = contentType

            // The type row keeps its separator only when parameter rows follow it. When
            // requestItems is null, the separator stays as the layout inflated it.
            details.requestItems?.let {
                if (it.isNotEmpty()) {
                    rqParamViewType.findViewById<View>(R.id.param_separator).visible()
                } else {
                    rqParamViewType.findViewById<View>(R.id.param_separator).gone()
                }
            }

            holder.rq_popup_details_root_layout.addView(rqParamViewType)
        }
        // Rows are appended in list order, one per item. Null keys and values show as empty text.
        details.requestItems?.forEachIndexed { index, item ->
            val requestParameterKey = item.key ?: ""
            val requestParameterValue = item.value ?: ""

            val rqParamView = LayoutInflater.from(context).inflate(R.layout.request_details_popup_row, null)

            rqParamView.findViewById<TextView>(R.id.param_key).text = requestParameterKey
            rqParamView.findViewById<TextView>(R.id.param_value).text = requestParameterValue

            holder.rq_popup_details_root_layout.addView(rqParamView)

            // the last parameter row has no separator below it
            details.requestItems?.let {
                // With three items, indices 0 and 1 show separators and index 2 hides its
                // separator, because 2 equals size minus one.
                if (index == it.size - 1) {
                    rqParamView.findViewById<View>(R.id.param_separator).gone()
                } else {
                    rqParamView.findViewById<View>(R.id.param_separator).visible()
                }
            }
        }
        //user info
        holder.title_user_info!!.text = "USER INFO"
        holder.title_user_info.setTypeface(null, Typeface.BOLD)
        holder.dialog_guest_name.text = request.chatUser?.name ?: ""
        // Every hyphen in the name becomes an underscore, so "A-B" is shown as "A_B".
        val country = (request.chatUser?.country?.name ?: "")
                .replace("-", "_", true)
        if(country.isNotEmpty()){
            holder.dialog_country.text = country
            val countryCode = (request.chatUser?.country?.isoCode ?: "").toLowerCase()
            if(countryCode.isNotEmpty()){
                // The resource name is built from the lowercased ISO code, so "FR" looks up the
                // drawable "flag_fr". getIdentifier returns 0 when no such drawable exists.
                val flagId = context.resources
                        .getIdentifier("flag_$countryCode", "drawable", context.packageName)
                holder.dialog_iv_country.setImageResource(flagId)
                holder.dialog_iv_country.visible()
            }else{
                // The flag is hidden when a country name exists without a code.
                holder.dialog_iv_country.gone()
            }
        }else{
            // When the name is missing, the cell shows "n/a" with no flag, even if an ISO code is
            // present.
            holder.dialog_country.text = "n/a"
            holder.dialog_iv_country.gone()
        }
        holder.dialog_label_check_in.text = "Check-in"
        val checkIn = request.chatUser?.session?.checkInDate ?: ""
        if(checkIn.isNotEmpty()){
            val outputFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd")
            // The string must be an ISO-8601 date-time with an offset, or parse throws
            // DateTimeParseException. The date is printed in the string's own offset, not the
            // device zone.
            holder.dialog_check_in.text = OffsetDateTime.parse(checkIn).format(outputFormat)
        }else{
            // The text is reset explicitly so that a recycled cell does not keep the previous
            // request's date.
            holder.dialog_check_in.text = ""
        }
        holder.dialog_label_check_out.text = "Check-out"
        val checkOut = request.chatUser?.session?.checkOutDate ?: ""
        if(checkOut.isNotEmpty()) {
            val outputFormat =
                    DateTimeFormatter.ofPattern("yyyy/MM/dd")
            // This uses the same parsing rules and output pattern as check-in.
            holder.dialog_check_out.text = OffsetDateTime.parse(checkOut).format(outputFormat)
        }else{
            holder.dialog_check_out.text = ""
        }
        holder.dialog_label_email.text = "Email"
        holder.dialog_email.text = request.chatUser?.email ?: ""
        holder.dialog_label_telephone.text = "Telephone"
        holder.dialog_telephone.text = request.chatUser?.telephone ?: ""
        holder.dialog_label_property.text = "Property"
        // Only the name is null-defaulted here. targetEntity itself is dereferenced directly.
        holder.dialog_property.text = request.targetEntity.name ?: ""
        holder.dialog_label_room.text = "Room"
        holder.dialog_room.text = request.chatUser?.session?.room ?: ""

    }

}
