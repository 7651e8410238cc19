/*
 * Turns a pair of SIP settings and a string into a Single VoipConfig. Enabled settings give a
 * VoipConfig.Enabled built from the settings and the stored device id, and any other settings give
 * VoipConfig.Disabled.
 */
package com.zalletra.voip.abto

import com.zalletra.GuestPreferences
import com.zalletra.voip.EntitySIPSettings
import com.zalletra.voip.VoipConfig

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.Pair

internal object VoipConfigMapper :
    Function<Pair<EntitySIPSettings, String>, Single<out VoipConfig>> {
    override fun apply(it: Pair<EntitySIPSettings, String>): Single<out VoipConfig> {
        val config = it.first
        val msisdn = it.second
        return if (config is EntitySIPSettings.Enabled) {
            // Null when deviceId is null. "ZalleTraPhone123" gives "123"; an id without that prefix
            // is kept whole.
            val authId = GuestPreferences.get().deviceId?.removePrefix("ZalleTraPhone")
            // Host, allowed prefixes, required Wi-Fis and the TCP flag come from the settings;
            // msisdn becomes notificationToken, and the password is a fixed prefix followed by
            // authId.
            Single.just(
                VoipConfig.Enabled(
                    domain = config.host,
                    user = authId,
                    password = "<sip-password-prefix>" + authId,
                    allowedPrefixes = config.allowedPrefixes,
                    requiredWifis = config.requiredWifis,
                    sipTcpTransport = config.sipTcpSignalling,
                    notificationToken = msisdn
                )
            )
        } else Single.just(VoipConfig.Disabled())
    }

}
