/*
 * Shows a dropdown popup under the conversation's state layout offering "Open" and "Closed",
 * hiding the option equal to fragment.actualState and passing the window to OpenStateClickListener
 * or ClosedStateClickListener. While the popup is open, the arrow icon points up. A timer polls
 * every 50 ms on the UI thread until the popup has a measured width, then widens whichever of the
 * popup and the state layout is narrower so they match. Dismissing restores the arrow, sets both
 * layouts back to wrap content and cancels the timer.
 */
package com.zalletra.ui

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zalletra.dp
import com.zalletra.gone
import com.zalletra.guestuhost.R
import java.util.Timer
import java.util.TimerTask

class OtherStateClickListener constructor(private val fragment: ChatConversationFragment): View.OnClickListener {

    override fun onClick(view: View) {
        val mView: View = LayoutInflater.from(fragment.context).inflate(R.layout.dropdown_other_chat_state, null, false)
        val window = PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)

        // Closes the popup window when touch outside.
        window.isTouchable = true
        window.isFocusable = true
        window.isOutsideTouchable = true

        // Shows the popup below the state layout.
        window.showAsDropDown(fragment.view!!.findViewById(R.id.otherStateLayout), 0, 4.dp)
        fragment.view!!.findViewById<ImageView>(R.id.ivArrow).setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_other_arrow_up))

        // Matches the widths of the popup and the state layout once the popup has been measured.
        val timer = Timer()
        // Polling is used because the popup width is 0 until laid out; each tick posts to the UI
        // thread because TimerTask runs on the timer's thread. Example: layout 300 px and popup
        // 200 px set the popup to 300; layout 150 and popup 200 set the layout to 200.
        timer.schedule(object: TimerTask() {
            override fun run() {
                fragment.requireActivity().runOnUiThread {
                    if (window.isShowing) {
                        if (mView.width > 0) {
                            if (fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout).width > mView.width) {
                                mView.layoutParams = FrameLayout.LayoutParams(fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout).width, FrameLayout.LayoutParams.WRAP_CONTENT)
                            } else {
                                fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout).layoutParams = LinearLayout.LayoutParams(mView.width, LinearLayout.LayoutParams.WRAP_CONTENT)
                            }
                            // Cancelled only after a positive width is seen; until then, or while
                            // the window is not showing, polling continues.
                            timer.cancel()
                        }
                    }
                }
            }
        }, 0, 50)

        mView.findViewById<TextView>(R.id.state_chat_open).text = "Open"
        mView.findViewById<TextView>(R.id.state_chat_open).setOnClickListener(OpenStateClickListener(fragment, window))
        mView.findViewById<TextView>(R.id.state_chat_closed).text = "Closed"
        mView.findViewById<TextView>(R.id.state_chat_closed).setOnClickListener(ClosedStateClickListener(fragment, window))

        // Any other actualState leaves both options visible.
        when (fragment.actualState) {
            "Open" -> mView.findViewById<TextView>(R.id.state_chat_open).gone()
            "Closed" -> mView.findViewById<TextView>(R.id.state_chat_closed).gone()
        }

        window.setOnDismissListener(object: PopupWindow.OnDismissListener {
            override fun onDismiss() {
                fragment.view!!.findViewById<ImageView>(R.id.ivArrow).setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_other_arrow_down))
                // Widths are reset so the next popup measures both views afresh instead of keeping
                // the matched width.
                fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Stops polling if the popup is dismissed before it was ever measured.
                timer.cancel()
            }
        })
    }
}
