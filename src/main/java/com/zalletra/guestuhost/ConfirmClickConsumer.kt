/*
 * Runs a command button's click once a connectivity value arrives. With no connection it shows an
 * error on the adapter's fragment. With a connection it maps the button id to a command and asks
 * the adapter to confirm that command for the listener's device.
 */
package com.zalletra.guestuhost

import android.view.View
import io.reactivex.functions.Consumer

internal class ConfirmClickConsumer(private val listener: DeviceCommandClickListener, private val button: View) :
        Consumer<Boolean> {

    override fun accept(connected: Boolean) {
        if (!connected) {
            listener.adapter.mFragment?.showError("Please check your connection.")
        } else {
            // The tag holds the row position; a missing or non-Int tag gives null, and then no
            // command is confirmed.
            val position = button.tag as? Int
            val command = when (button.id) {
                R.id.btReset -> DeviceCommand.reset
                R.id.btChat -> DeviceCommand.chat
                R.id.btCall -> DeviceCommand.call
                R.id.btSound -> DeviceCommand.sound
                R.id.btRefresh -> DeviceCommand.status
                else -> null
            }
            if (command != null && position != null) {
                listener.adapter.confirmCommand(position, command, listener.device)
            }
            // A refresh click always marks the row as refreshing, even when no position was found.
            if (command == DeviceCommand.status) {
                listener.vh.tvLastUpdate.text = "Refreshing..."
            }
        }
    }

}
