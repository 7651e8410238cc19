/*
 * Holds references to the text, image and layout views of one inflated request details layout for
 * a RecyclerView. Each lookup happens once, in the constructor, so binding code reads these fields
 * instead of searching the view tree on every bind. Most values, such as check-in, check-out,
 * telephone, email, property and room, come as a label view paired with a value view. The heading
 * and the content can then be set or hidden separately.
 */
package com.zalletra.requests

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalletra.guestuhost.R

class ViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Each field is the view with that ID inside the view passed to the constructor.
     */
    val dialog_guest_name = view.findViewById<TextView>(R.id.dialog_guest_name)
    val dialog_iv_country = view.findViewById<ImageView>(R.id.dialog_iv_country)
    val dialog_country = view.findViewById<TextView>(R.id.dialog_country)
    val dialog_label_check_in = view.findViewById<TextView>(R.id.dialog_label_check_in)
    val dialog_check_in = view.findViewById<TextView>(R.id.dialog_check_in)
    val dialog_label_check_out = view.findViewById<TextView>(R.id.dialog_label_check_out)
    val dialog_check_out = view.findViewById<TextView>(R.id.dialog_check_out)
    val dialog_label_telephone = view.findViewById<TextView>(R.id.dialog_label_telephone)
    val dialog_telephone = view.findViewById<TextView>(R.id.dialog_telephone)
    val dialog_label_email = view.findViewById<TextView>(R.id.dialog_label_email)
    val dialog_email = view.findViewById<TextView>(R.id.dialog_email)
    val dialog_label_property = view.findViewById<TextView>(R.id.dialog_label_property)
    val dialog_property = view.findViewById<TextView>(R.id.dialog_property)
    val dialog_label_room = view.findViewById<TextView>(R.id.dialog_label_room)
    val dialog_room = view.findViewById<TextView>(R.id.dialog_room)
    val title_user_info = view.findViewById<TextView>(R.id.title_user_info)
    val title_request_info = view.findViewById<TextView>(R.id.title_request_info)
    val rq_popup_details_root_layout =
        view.findViewById<LinearLayout>(R.id.rq_popup_details_root_layout)
}
