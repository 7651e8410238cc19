/*
 * Describes VoIP calling as either turned off with an optional reason, or turned on with SIP
 * account settings, allowed number prefixes, required Wi-Fi networks and a notification token.
 */
package com.zalletra.voip

import org.threeten.bp.Instant

sealed class VoipConfig {

    data class Disabled(val description: String? = null) : VoipConfig()


    data class Enabled(
            val domain: String? = null,
            val user: String? = null,
            val password: String? = null,
            val allowedPrefixes: List<String>? = null,
            val requiredWifis: List<String>? = null,
            val sipTcpTransport: Boolean = false,
            val notificationToken: String? = null
    ) : VoipConfig() {
        /**
         * Set when the instance is created and not changeable from outside; as a body property it
         * is left out of data-class equality, and copy() stamps a new time.
         */
        var timestamp: Instant = Instant.now()
            private set
        /**
         * Leaves out password and token; prefixes are shown only when the list is non-null.
         */
        override fun toString() = "Enabled($user @ $domain ${if (sipTcpTransport) "TCP" else "UDP"}, wifis=$requiredWifis" + (allowedPrefixes?.joinToString()?.let { ", prefixes=$it" } ?: "") + ")"
    }
}
