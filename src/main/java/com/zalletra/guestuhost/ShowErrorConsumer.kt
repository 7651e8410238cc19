package com.zalletra.guestuhost

import io.reactivex.functions.Consumer

/** Consume the observable value && show an error if it's false. */
internal class ShowErrorConsumer(private val fragment: DeviceListFragment?) : Consumer<Boolean> {

    /**
     * True does nothing; with a null fragment, false shows nothing either.
     */
    override fun accept(connected: Boolean) {
        if (!connected) {
            fragment?.showError("Please check your connection.")
        }
    }
}
