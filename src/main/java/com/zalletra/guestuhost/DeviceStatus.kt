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

/** The status as the device list shows it. */
fun DeviceStatus.displayText(): String = when (this) {
    DeviceStatus.InUse -> "In use"
    DeviceStatus.Shutdown -> "Shutdown"
    DeviceStatus.OnBoarding -> "Onboarding"
    DeviceStatus.OnCheckIn -> "On check-in"
    DeviceStatus.Unknown -> "Unknown"
    DeviceStatus.None -> "-"
}

/** The colour of a device's status dot. */
fun iconColor(status: DeviceStatus): Int = android.support.v4.content.ContextCompat.getColor(com.zalletra.App.instance.appContext, when (status) {
    DeviceStatus.InUse -> R.color.statusInUse
    DeviceStatus.Shutdown -> R.color.statusShutdown
    DeviceStatus.OnBoarding, DeviceStatus.OnCheckIn -> R.color.statusOnBoarding
    else -> R.color.statusUnknown
})
