/*
 * Timer task that polls until the dropdown popup's content has a width. It then makes the content
 * and the otherStateLayout anchor equally wide by widening the narrower one, and cancels its own
 * timer.
 */
package com.zalletra.ui

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.view.View
import android.view.ViewGroup
import com.zalletra.guestuhost.R
import java.util.Timer
import java.util.TimerTask

class PopupSizeTimerTask(
  private val owner: RequestOtherStateClickListener,
  private val popUp: PopupWindow,
  private val mView: View,
  private val timerOnShowingPopupChangeState: Timer) : TimerTask() {
  override fun run() {
    // Timer runs this on a background thread, so measuring and changing layouts is posted to the
    // UI thread.
    owner.fragment.activity!!.runOnUiThread {
      // Width stays 0 until the content is laid out, so early ticks change nothing and wait for
      // the next period.
      if (popUp.isShowing && mView.width > 0) {
        // With the anchor at 300 px and the content at 200 px, the content becomes 300 px wide.
        // With the anchor at 200 px and the content at 300 px, the anchor becomes 300 px wide.
        if(owner.fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout).width > mView.width)
        {
          mView.layoutParams = FrameLayout.LayoutParams(
              owner.fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout).width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        else
        {
          owner.fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout).layoutParams = LinearLayout.LayoutParams(
              mView.width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The timer is cancelled only after a resize, so the resize happens at most once per
        // opened popup.
        timerOnShowingPopupChangeState.cancel()
      }
    }
  }
}
