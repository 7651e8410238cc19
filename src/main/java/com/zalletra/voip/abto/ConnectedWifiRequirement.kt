/*
 * Reports whether the device is on one of the given WiFi networks, as a Boolean stream built from
 * NetworkObservable's connection status.
 */
package com.zalletra.voip.abto

import com.zalletra.NetworkObservable

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object ConnectedWifiRequirement : Function<List<String>, Observable<Boolean>> {
    override fun apply(it: List<String>): Observable<Boolean> = NetworkObservable
            .isConnectedToWifi(it)
            .map(IsConnectedToRequiredWiFi)
}
