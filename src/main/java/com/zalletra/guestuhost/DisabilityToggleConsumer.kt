package com.zalletra.guestuhost

import android.widget.ImageButton
import io.reactivex.functions.Consumer

/** Toggle the disability flag on the button and update the adapter. */
internal class DisabilityToggleConsumer(private val button: ImageButton, private val adapter: DeviceListFragment.DeviceListAdapter,
                                        private val groupPosition: Int) : Consumer<Unit> {

    override fun accept(unit: Unit) {
        // The button's selection holds the flag, so flipping before reading sends the adapter the
        // new value.
        button.isSelected = !button.isSelected
        adapter.setDisability(groupPosition, button.isSelected)
    }

}
