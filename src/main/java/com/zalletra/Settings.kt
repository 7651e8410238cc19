/*
 * Wraps a loosely typed key-value map and exposes typed settings that fall back to defaults. Each
 * property getter reads its key again on every access. A missing key or a value of the wrong type
 * gives the default rather than failing, except where a plain cast is used. Numbers may arrive as
 * String, Int or Long, and makeIntOrNull and makeLongOrNull convert them.
 */
package com.zalletra

import com.zalletra.voip.EntitySIPSettings

class Settings (private val map: Map<String, Any?>) {
    val isPhoneEnabled: Boolean
        get() = map["phone"] as? Boolean ?: false

    val isHotspotEnabled: Boolean
        get() = map["hotspot"] as? Boolean ?: false

    val isCallReceptionEnabled: Boolean
        get() = map["call-reception"] as? Boolean ?: false

    val isFeedbackAlwaysVisible: Boolean
        get() = map["feedback-always-visible"] as? Boolean ?: false

    val feedbackInitialDelayHours: Long
        get() = makeLongOrNull(map["feedback-initial-delay-h"]) ?: 8

    val feedbackDelayHours: Long
        get() = makeLongOrNull(map["feedback-delay-h"]) ?: 2

    val feedbackRequiresScreens: Int?
        get() = makeIntOrNull(map["feedback-requires-screens"])


    val feedbackCancelable: Int?
        get() = makeIntOrNull(map["feedback-cancelable"])

    @Suppress("UNCHECKED_CAST")
    val apps: Map<String, String>
        get() {
            return map["apps"] as? Map<String, String> ?: mapOf()
        }

    /**
     * Computed once at construction, unlike the getters. Where a key is in both maps, the games
     * entry replaces the apps entry.
     */
    val appsAndGames: Map<String, String> = apps + games

    /** SIP for internal extensions: on when the "sip" map has "enabled": true and a "host". */
    @Suppress("UNCHECKED_CAST")
    val sipSettings: EntitySIPSettings
        get() = (map["sip"] as? Map<String, Any?>)?.takeIf { it["enabled"] == true && it["host"] is String }?.let {
            // host is already known to be a String from the takeIf check. The list elements are
            // not checked, and tcp is on only for a literal true.
            EntitySIPSettings.Enabled(it["host"] as String, it["allowed-prefixes"] as? List<String>,
                    it["required-wifis"] as? List<String>, it["tcp"] == true)
        } ?: EntitySIPSettings.Disabled

    val maxDailyCallTimeMins: Long
        get() = makeLongOrNull(map["max-daily-call-time-mins"]) ?: 5

    val googleAnalytics: String?
        get() = map["google-analytics"] as String?

    val timeToReturnToAppMins: Long
        get() = makeLongOrNull(map["return-to-app-timeout-mins"]) ?: (3 * 60L)

    val callReceptionLabel: String?
        get() = map["call_reception_label"] as? String

    // Empty unless games are enabled
    @Suppress("UNCHECKED_CAST")
    val games: Map<String, String>
        get() {
            // With show-games off, any "games" entry is ignored.
            if (showGames) {
                return map["games"] as? Map<String, String>
                    ?: mapOf()
            } else {
                return mapOf()
            }
        }

    val showGames: Boolean
        get() = map["show-games"] as? Boolean ?: false

    val maintenance: Boolean
        get() = map["maintenance"] as? Boolean ?: false

    @Suppress("UNCHECKED_CAST")
    val maintenanceText: Map<String, String>
        get() {
            return map["maintenance_text"] as? Map<String, String>
                ?: mapOf()
        }

    fun makeIntOrNull(value: Any?): Int? = when (value) {
        is String -> value.toIntOrNull()
        is Long -> value.toInt()
        is Int -> value
        else -> null
    }

    fun makeLongOrNull(value: Any?): Long? = when (value) {
        is String -> value.toLongOrNull()
        is Long -> value
        is Int -> value.toLong()
        else -> null
    }

    override fun toString(): String {
        return map.toString()
    }
}
