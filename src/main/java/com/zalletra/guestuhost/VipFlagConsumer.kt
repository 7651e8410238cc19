/*
 * When a Firebase instance arrives, writes the given vip flag for the given device.
 */
package com.zalletra.guestuhost

import com.zalletra.Firebase
import io.reactivex.functions.Consumer

internal class VipFlagConsumer(val device: Device, val vip: Boolean) : Consumer<Firebase> {

    override fun accept(firebase: Firebase) {
        firebase.setVipFlag(device, vip)
    }
}
