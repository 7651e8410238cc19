/*
 * Click handler for a popup option: passes "Closed" to the fragment's callUpdateState, then
 * dismisses the popup, which triggers its dismiss listener.
 */
package com.zalletra.ui

import android.view.View
import android.widget.PopupWindow

class RequestClosedStateClickListener(
  private val owner: RequestOtherStateClickListener,
  private val popUp: PopupWindow): View.OnClickListener {

  override fun onClick(v: View?) {
    owner.fragment.callUpdateState("Closed")
    popUp.dismiss()
  }
}
