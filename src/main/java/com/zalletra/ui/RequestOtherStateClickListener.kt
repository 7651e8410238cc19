/*
 * Opens a dropdown under otherStateLayout that offers the four request states, leaving out the
 * fragment's current one. Each option's listener sends its state string through this object's
 * fragment property and dismisses the popup. A 50 ms timer task then matches the widths of the
 * popup and the anchor. The dismiss listener later restores the arrow and sizes and cancels that
 * timer.
 */
package com.zalletra.ui

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zalletra.dp
import com.zalletra.gone
import com.zalletra.guestuhost.R
import java.util.Timer

class RequestOtherStateClickListener(val fragment: NotesFragment): View.OnClickListener {

  override fun onClick(view: View) {
    // The layout is inflated without a parent, so its root's size comes from the layout params set
    // later by the resize and dismiss code.
    val mView = LayoutInflater.from(fragment.context).inflate(
        R.layout.dropdown_other_state, null, false)
    val popUp = PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
    popUp.isTouchable = true
    // This replaces the false passed as the focusable flag in the constructor.
    popUp.isFocusable = true
    popUp.isOutsideTouchable = true
    // The popup sits 4 dp below the anchor. The arrow points up while it is open and goes back
    // down on dismiss.
    popUp.showAsDropDown(fragment.view!!.findViewById<LinearLayout>(R.id.otherStateLayout), 0, 4.dp)
    fragment.view!!.findViewById<ImageView>(R.id.ivArrow).setImageDrawable(
        ContextCompat.getDrawable(fragment.context!!, R.drawable.ic_other_arrow_up))
    //Resize Popup
    val timerOnShowingPopupChangeState = Timer()
    // The first run happens at once, then every 50 ms, until the resize task or the dismiss
    // listener cancels the timer. Each click creates a new Timer thread.
    timerOnShowingPopupChangeState.schedule(PopupSizeTimerTask(this, popUp, mView, timerOnShowingPopupChangeState), 0, 50)
    mView.findViewById<TextView>(R.id.state_new).setText("New")
    mView.findViewById<TextView>(R.id.state_new).setOnClickListener(NewStateClickListener(this,popUp))
    mView.findViewById<TextView>(R.id.state_working).setText("Working")
    mView.findViewById<TextView>(R.id.state_working).setOnClickListener(WorkingStateClickListener(this, popUp))
    mView.findViewById<TextView>(R.id.state_closed).setText("Closed")
    mView.findViewById<TextView>(R.id.state_closed).setOnClickListener(RequestClosedStateClickListener(this, popUp))
    mView.findViewById<TextView>(R.id.state_cancelled).setText("Cancelled")
    mView.findViewById<TextView>(R.id.state_cancelled).setOnClickListener(CancelledStateClickListener(this, popUp))
    // Hides the option that matches actualState, so the current state is never offered. Any other
    // value leaves all four options visible.
    when(fragment.actualState)
    {
      "New" -> mView.findViewById<TextView>(R.id.state_new).gone()
      "Working" -> mView.findViewById<TextView>(R.id.state_working).gone()
      "Closed" -> mView.findViewById<TextView>(R.id.state_closed).gone()
      "Cancelled" -> mView.findViewById<TextView>(R.id.state_cancelled).gone()
    }
    // The dismiss listener gets the same timer, so closing the popup before it is laid out still
    // stops the polling.
    popUp.setOnDismissListener(RequestOtherStateDismissListener(this, mView, timerOnShowingPopupChangeState))
  }
}
