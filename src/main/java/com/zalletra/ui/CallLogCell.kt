/*
 * Holds the views of one call-log row and fills them from plain values in bind. When info is
 * missing, that line is hidden and the number view is stretched to full height. The red flag
 * switches the description colour. The disposable field is only stored here for the code that
 * binds the row.
 */
package com.zalletra.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalletra.App
import com.zalletra.gone
import com.zalletra.guestuhost.R
import io.reactivex.disposables.Disposable

class CallLogCell(view: View) : RecyclerView.ViewHolder(view) {

    val number = itemView.findViewById<View>(R.id.nameTextView) as TextView
    val info = itemView.findViewById<View>(R.id.info) as TextView
    private val description = itemView.findViewById<View>(R.id.description) as TextView
    private val leftIcon = itemView.findViewById<View>(R.id.left_icon) as ImageView
    private val rightText = itemView.findViewById<View>(R.id.text) as TextView
    var disposable: Disposable? = null

    /**
     * Each call sets every view, so a recycled row keeps nothing from its earlier use.
     */
    fun bind(
        number: String,
        description: String = "",
        info: String? = null,
        leftIcon: Int = 0,
        red: Boolean = false,
        rightText: String? = null,
        hideDivider: Boolean = false
    ) {
        // Shortens the prefix for display, so "ZalleTraPhone12" becomes "GP 12".
        this.number.text = number.replace("ZalleTraPhone", "GP ")
        this.description.text = description
        if (info != null) {
            this.info.text = info
            this.info.gone = false
            // WRAP_CONTENT lets both lines fit, while MATCH_PARENT on the other branch lets the
            // number fill the row.
            this.number.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            this.info.gone = true
            this.number.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        this.description.setTextColor(App.instance.appContext.resources.getColor(if(red) R.color.statusShutdown else R.color.interfaceGray))
        this.leftIcon.setImageResource(leftIcon)
        this.rightText.text = rightText
    }
}
