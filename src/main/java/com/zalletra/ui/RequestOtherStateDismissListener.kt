/*
 * Runs when the state dropdown closes. It points the arrow back down, returns otherStateLayout and
 * the popup content to wrap-content sizes, which undoes any width forced by PopupSizeTimerTask,
 * and stops the resize timer.
 */
package com.zalletra.ui

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.zalletra.guestuhost.R
import java.util.Timer

class RequestOtherStateDismissListener(
  private val owner: RequestOtherStateClickListener,
  private val mView: View,
  private val timerOnShowingPopupChangeState: Timer): PopupWindow.OnDismissListener {
  override fun onDismiss() {
    owner.fragment.view!!.findViewById<ImageView>(R.id.ivArrow).setImageDrawable(
        ContextCompat.getDrawable(owner.fragment.context!!, R.drawable.ic_other_arrow_down))
    // Both views are reset whichever one the resize task widened, so the next popup measures from
    // natural widths.
    owner.fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout).layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    mView.layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    // Cancelling a Timer twice has no effect, so this is harmless when the resize task already
    // cancelled it.
    timerOnShowingPopupChangeState.cancel()
  }
}
