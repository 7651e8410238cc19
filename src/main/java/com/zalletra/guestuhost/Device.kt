/*
 * Builds a device record from a loosely typed map, reading most fields from its nested "keys" map
 * and the rest from top-level "assignment", "tags" and "lastlog" entries. Any entry that is
 * missing or has an unexpected type leaves its field at the default declared below. The formatting
 * methods read only these parsed fields and return "-" or another fallback when a value is absent.
 */
package com.zalletra.guestuhost

import com.renleren.utils.Log
import com.zalletra.displayShortFormat
import java.util.Date

/**
 * The key becomes the identifier; a value that is not a Map leaves every other field at its
 * default.
 */
class Device(key : String, value: Any?) {
    var status: DeviceStatus = DeviceStatus.Unknown

    var identifier: String? = key

    var userName: String? = null
    var userCountry: String? = null

    var locationName: String? = null

    var battery: Int? = null

    var pushToken: String? = null
    var androidId: String? = null
    var demo = false
    var rating: Int? = null
    var ratingText: String? = null
    var vip = false
    var disability = false

    var userId: Long? = null
    var entityId: String? = null

    var userCheckIn: Date? = null
    var userCheckOut: Date? = null

    var locationDate: Date? = null

    var latitude: Double? = null
    var longitude: Double? = null

    var charging: Boolean = false

    var assignment: String? = null

    var deployed: Boolean = false

    var lastLogDate: Date? = null

    init {
        if (value is Map<*, *>) {
            (value["keys"] as? Map<String, Any?>)?.let {
                Log.w("DEVICE --------->", key)
                Log.w("KEYS --------->", it.toString())

                userName = it["user_name"] as? String
                userCountry = it["user_country"] as? String

                locationName = it["location_name"] as? String

                // A percent string such as "85%" becomes 85.
                battery = (it["battery_p"] as? String)?.removeSuffix("%")?.toInt()

                pushToken = it["push_token"] as? String
                androidId = it["device_code"] as? String
                // These flags stay false unless the entry is present and stored as a Boolean.
                demo = it["demo"] as? Boolean ?: false
                // Read only when stored as a Long, then narrowed to Int.
                rating = (it["survey_rating"] as? Long)?.toInt()
                ratingText = it["survey_comment"] as? String
                vip = it["vip"] as? Boolean ?: false
                disability = it["disability"] as? Boolean ?: false

                userId = it["user_id"] as? Long
                entityId = it["entity_id"] as? String

                val s_checkIn = it["user_checkin"] as? String
                val s_checkOut = it["user_checkout_date"] as? String
                val s_locationDate = (it["location_time"] as? String)

                if (s_checkIn != null) userCheckIn = serverDateParse(s_checkIn)
                if (s_checkOut != null) userCheckOut = serverDateParse(s_checkOut)
                if (s_locationDate != null) locationDate = serverDateParse(s_locationDate)

                status = makeStatus(it["status"] as? String)

                (it["location_coords"] as? String)?.split(",")?.let { c ->
                    if (c.size == 2) {
                        // Set only when the coordinates split into exactly two parts, so "1.5,2.5"
                        // gives latitude 1.5 and longitude 2.5.
                        latitude = c[0].toDouble()
                        longitude = c[1].toDouble()
                    }
                }

                // True only for the exact string "connected".
                charging = (it["power"] as? String) == "connected"
            }

            assignment = value["assignment"] as? String

            (value["tags"] as? String)?.let {
                // Tags match case-insensitively, so "new,deployed" sets deployed; nothing here
                // sets it back to false.
                val first = it.split(",").firstOrNull { it.equals("DEPLOYED", true) }
                if (first != null) { deployed = true }
                Log.i("deployed", "value: $deployed")
            }

            // The first key of the lastlog map is parsed as the date, and the map's values are
            // ignored.
            var lastLogDate = (value["lastlog"] as? Map<String, Any?>)
                ?.keys?.first()
            if (lastLogDate != null) this.lastLogDate = serverDateParse(lastLogDate)
        }
    }


    /**
     * Joins both dates with a dash when both are set, labels whichever one is present, and returns
     * "-" when neither is.
     */
    fun checkInDatesString() : String {
        val checkIn = userCheckIn
        val checkOut = userCheckOut

        if (checkIn != null && checkOut != null)   return displayShortFormat.format(checkIn) + " ― " + displayShortFormat.format(checkOut)
        if (checkIn != null)                       return "Check-in: " + displayShortFormat.format(checkIn)
        if (checkOut != null)                      return "Check-out: " + displayShortFormat.format(checkOut)
        return "-"
    }

    fun checkInString() : String {
        return userCheckIn?.let { displayShortFormat.format(it) } ?: "-"
    }
    fun checkOutString() : String {
        return userCheckOut?.let { displayShortFormat.format(it) } ?: "-"
    }

    fun batteryString() : String {
        return battery?.let { "$it%" } ?: "-"
    }

    /**
     * Appends the country's first word unless that word is "NONE", so a null name with country "DE
     * Germany" gives "Unknown, DE".
     */
    fun nameCountryString() : String {
        val n = userName ?: "Unknown"
        val c = userCountry?.split(" ")?.firstOrNull()

        return if (c != null && c != "NONE") ("$n, $c") else n
    }

    /**
     * With more than two words it returns the words from the third on, so "A B Foo Bar" gives "Foo
     * Bar"; otherwise it returns the first word, or "" when the country is null.
     */
    fun countrySimpleString() : String {
        val userCountrySlice = userCountry?.split(" ")

        if (userCountrySlice != null && userCountrySlice.size > 2) { return userCountrySlice.subList(2, userCountrySlice.size).joinToString(" ") }
        userCountrySlice?.firstOrNull()?.let { return it }
        return ""
    }

    /**
     * A rating of 4 gives "rating4", and no rating gives null.
     */
    fun ratingIcon(): String? = rating?.let { "rating$it" }

    /**
     * Every occurrence of the prefix is replaced, so "ZalleTraPhone12" gives "GP 12".
     */
    fun deviceName(): String? =
        identifier?.replace("ZalleTraPhone", "GP ")

    /**
     * "ZalleTraPhone12" gives 12; a null identifier or non-numeric remainder gives 0.
     */
    fun deviceNumber(): Int =
        identifier?.removePrefix("ZalleTraPhone")?.toIntOrNull() ?: 0

    /**
     * An identifier that yields 0 from deviceNumber gives false.
     */
    fun isTeamsApp(): Boolean =
        deviceNumber() >= 9000

}
