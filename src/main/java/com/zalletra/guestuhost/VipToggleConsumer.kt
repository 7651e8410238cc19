package com.zalletra.guestuhost

import android.widget.ImageButton
import io.reactivex.functions.Consumer

/** Toggle the vip flag on the button and update the adapter. */
internal class VipToggleConsumer(private val button: ImageButton, private val adapter: DeviceListFragment.DeviceListAdapter,
                                 private val groupPosition: Int) : Consumer<Unit> {

    override fun accept(unit: Unit) {
        // Flip the selection before reading it so the adapter gets the new state, not the old one.
        button.isSelected = !button.isSelected
        adapter.setVip(groupPosition, button.isSelected)
    }

}
