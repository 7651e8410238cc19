/*
 * Resizes a badge view to fit within its anchor view each time the anchor is laid out.
 */
package com.zalletra.voip

import android.view.View
import com.zalletra.setLpHeight
import q.rorbin.badgeview.QBadgeView

internal class BadgeLayoutListener(private val badge: QBadgeView) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // AT_MOST specs limit the badge to the anchor's measured width and height.
        badge.measure(View.MeasureSpec.makeMeasureSpec(v.measuredWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(v.measuredHeight, View.MeasureSpec.AT_MOST))
        // Copies the measured size into the layout params so the next layout pass uses it.
        badge.layoutParams.width = badge.measuredWidth
        badge.setLpHeight(badge.measuredHeight)
    }

}
