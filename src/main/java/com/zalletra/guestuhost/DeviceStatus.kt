package com.zalletra.guestuhost

/**
 * Unknown and None are distinct values.
 */
enum class DeviceStatus{ InUse, Shutdown, OnBoarding, OnCheckIn, Unknown, None }

/** The status a guest phone reports, such as "InUse" or "in_use"; none is None, an unknown one Unknown. */
fun makeStatus(status: String?): DeviceStatus = when (status) {
    null -> DeviceStatus.None
    else -> DeviceStatus.values().firstOrNull { it.name.equals(status.replace("_", ""), true) } ?: DeviceStatus.Unknown
}

/** Dates as guest phones write them, "yyyy-MM-dd HH:mm:ss" in UTC; null when unreadable. */
fun serverDateParse(date: String): java.util.Date? =
        try {
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(date)
        } catch (e: java.text.ParseException) {
            null
        }
