/*
 * Turns a ConnectedToRequiredWiFi status into true only for Connected; every other status gives
 * false.
 */
package com.zalletra.voip.abto

import com.zalletra.ConnectedToRequiredWiFi

import io.reactivex.functions.Function

internal object IsConnectedToRequiredWiFi : Function<ConnectedToRequiredWiFi, Boolean> {
    override fun apply(it: ConnectedToRequiredWiFi): Boolean = it == ConnectedToRequiredWiFi.Connected
}
