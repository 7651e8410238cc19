/*
 * Holds the views of one RecyclerView row that shows a guest's booking details, each value paired
 * with its own label TextView. All of them are found once, when the holder is built, so binding
 * code can set text and images on each reuse without searching the view tree again.
 */
package com.zalletra.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zalletra.guestuhost.R

/**
 * The row layout must contain every one of these ids: each property is a non-null TextView or
 * ImageView, so a missing id makes construction throw.
 */
class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dialog_guest_name: TextView = view.findViewById(R.id.dialog_guest_name)
    val dialog_iv_country: ImageView = view.findViewById(R.id.dialog_iv_country)
    val dialog_country: TextView = view.findViewById(R.id.dialog_country)
    val dialog_label_check_in: TextView = view.findViewById(R.id.dialog_label_check_in)
    val dialog_check_in: TextView = view.findViewById(R.id.dialog_check_in)
    val dialog_label_check_out: TextView = view.findViewById(R.id.dialog_label_check_out)
    val dialog_check_out: TextView = view.findViewById(R.id.dialog_check_out)
    val dialog_label_telephone: TextView = view.findViewById(R.id.dialog_label_telephone)
    val dialog_telephone: TextView = view.findViewById(R.id.dialog_telephone)
    val dialog_label_email: TextView = view.findViewById(R.id.dialog_label_email)
    val dialog_email: TextView = view.findViewById(R.id.dialog_email)
    val dialog_label_property: TextView = view.findViewById(R.id.dialog_label_property)
    val dialog_property: TextView = view.findViewById(R.id.dialog_property)
    val dialog_label_room: TextView = view.findViewById(R.id.dialog_label_room)
    val dialog_room: TextView = view.findViewById(R.id.dialog_room)
}
