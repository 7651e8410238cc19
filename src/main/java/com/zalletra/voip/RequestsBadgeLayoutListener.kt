package com.zalletra.voip

import android.view.View
import com.zalletra.setLpHeight
import q.rorbin.badgeview.QBadgeView

internal class RequestsBadgeLayoutListener(private val badge: QBadgeView) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Re-measures the badge, capped at v's measured size, each time v lays out, then stores
        // that size in its layout params.
        badge.measure(View.MeasureSpec.makeMeasureSpec(v.measuredWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(v.measuredHeight, View.MeasureSpec.AT_MOST))
        badge.layoutParams.width = badge.measuredWidth
        badge.setLpHeight(badge.measuredHeight)
    }

}
