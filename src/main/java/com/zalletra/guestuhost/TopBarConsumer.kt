/*
 * Writes "for" and the entity name, or "-", into the fragment's hotel label, then queues a top-bar
 * layout update.
 */
package com.zalletra.guestuhost

import com.zalletra.services.AppInfo

import io.reactivex.functions.Consumer

internal class TopBarConsumer(private val fragment: DeviceListFragment) : Consumer<AppInfo> {
    override fun accept(t: AppInfo) {
        fragment.tvHotel?.text = "for ${t.entityName ?: "-"}"
        fragment.tvHotel?.post { fragment.updateTopBarLayout() }
    }
}
