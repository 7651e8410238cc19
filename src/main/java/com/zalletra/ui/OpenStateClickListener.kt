/*
 * Handles a click by passing "Open" to the fragment's callUpdateState and then dismissing the
 * popup that held the option.
 */
package com.zalletra.ui

import android.view.View
import android.widget.PopupWindow

internal class OpenStateClickListener(
    private val fragment: ChatConversationFragment,
    private val popUp: PopupWindow
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.callUpdateState("Open")
        popUp.dismiss()
    }
}
