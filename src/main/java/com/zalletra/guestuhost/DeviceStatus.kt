package com.zalletra.guestuhost

/**
 * Unknown and None are distinct values.
 */
enum class DeviceStatus{ InUse, Shutdown, OnBoarding, OnCheckIn, Unknown, None }
