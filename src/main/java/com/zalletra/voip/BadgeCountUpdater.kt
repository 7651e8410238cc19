/*
 * Consumer that shows each received count on a badge view.
 */
package com.zalletra.voip

import io.reactivex.functions.Consumer
import q.rorbin.badgeview.QBadgeView

class BadgeCountUpdater<T>(private val badge: QBadgeView) : Consumer<T> {

    /**
     * The value is cast to Int; a null value changes nothing, and -1 is shown as 0.
     */
    override fun accept(t: T) {
        (t as Int?)?.also { n -> badge.setBadgeNumber(if (n == -1) 0 else n) }
    }

}
