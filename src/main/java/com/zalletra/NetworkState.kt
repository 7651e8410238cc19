/*
 * Models connectivity as a sealed set of cases: an update backed by live NetworkCapabilities, an
 * update built from plain flags, or Unavailable. Both update types expose the same seven flags
 * through NetworkUpdate, so consumers can read transports and capabilities without knowing which
 * form they got. The capability-backed type computes each flag again on every read rather than
 * caching it. On both update types, toString lists only the flags that are true, joined with ", ".
 */
package com.zalletra

import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

sealed class NetworkState {
    interface NetworkUpdate {
        val transportCellular: Boolean
        val transportWifi: Boolean
        val hasInternet: Boolean
        val isValidated: Boolean
        val hasCaptivePortal: Boolean
        val isNotMetered: Boolean
        val isNotVpn: Boolean
    }

    /**
     * Equality and hashing come from the Network and NetworkCapabilities pair, not from the
     * derived flags.
     */
    data class ModernNetworkUpdate(val network: Network, val networkCapabilities: NetworkCapabilities) : NetworkState(), NetworkUpdate {
        override val transportCellular get() = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        override val transportWifi     get() = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        override val hasInternet       get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        override val isValidated       get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        override val hasCaptivePortal  get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
        override val isNotMetered      get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        override val isNotVpn          get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        /**
         * Below API 28 these two checks return false without querying, so callers cannot tell an
         * unsupported capability from an absent one.
         */
        fun isNotCongested() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED) else false
        fun isNotSuspended() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED) else false

        /**
         * Example: a validated Wi-Fi network with internet that is not a VPN gives "Wifi,
         * Internet, Validated, NotVPN", plus NotCongested or NotSuspended on API 28 and above when
         * present.
         */
        override fun toString() = listOfNotNull(if (transportCellular) "Cellular" else null,
                                                if (transportWifi) "Wifi" else null,
                                                if (hasInternet) "Internet" else null,
                                                if (isValidated) "Validated" else null,
                                                if (hasCaptivePortal) "CaptivePortal" else null,
                                                if (isNotMetered) "NotMetered" else null,
                                                if (isNotVpn) "NotVPN" else null,
                                                if (isNotCongested()) "NotCongested" else null,
                                                if (isNotSuspended()) "NotSuspended" else null
                ).joinToString()
    }

    /**
     * Holds the flags as plain values, so it can be built without Network or NetworkCapabilities
     * objects, and its string never has congestion or suspension entries.
     */
    data class OldNetworkUpdate(override val transportCellular: Boolean,
                                override val transportWifi: Boolean,
                                override val hasInternet: Boolean,
                                override val isValidated: Boolean,
                                override val hasCaptivePortal: Boolean,
                                override val isNotMetered: Boolean,
                                override val isNotVpn: Boolean) : NetworkState(), NetworkUpdate {

        // isNotCongested and isNotSuspended are only available for API >= 28 (9)
        override fun toString() = listOfNotNull(if (transportCellular) "Cellular" else null,
                if (transportWifi) "Wifi" else null,
                if (hasInternet) "Internet" else null,
                if (isValidated) "Validated" else null,
                if (hasCaptivePortal) "CaptivePortal" else null,
                if (isNotMetered) "NotMetered" else null,
                if (isNotVpn) "NotVPN" else null
        ).joinToString()
    }

    /**
     * A single shared instance, so all unavailable states compare equal.
     */
    object Unavailable : NetworkState() {
        override fun toString() = "Unavailable"
    }
}
