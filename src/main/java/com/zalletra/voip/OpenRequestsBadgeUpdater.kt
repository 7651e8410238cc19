package com.zalletra.voip

import io.reactivex.functions.Consumer
import q.rorbin.badgeview.QBadgeView

class OpenRequestsBadgeUpdater<T>(private val badge: QBadgeView) : Consumer<T> {

    /**
     * -1 is shown as 0; a null count leaves the badge as it is.
     */
    override fun accept(t: T) {
        (t as Int?)
                ?.also { n ->
                    badge.setBadgeNumber(if (n == -1) 0 else n)
                }
    }

}
