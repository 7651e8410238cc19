/*
 * Click handler for a popup option: passes "New" to the fragment's callUpdateState, then dismisses
 * the popup, which triggers its dismiss listener.
 */
package com.zalletra.ui

import android.view.View
import android.widget.PopupWindow

class NewStateClickListener(
  private val owner: RequestOtherStateClickListener,
  private val popUp: PopupWindow): View.OnClickListener {

  override fun onClick(v: View?) {
    owner.fragment.callUpdateState("New")
    popUp.dismiss()
  }
}
