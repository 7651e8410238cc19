package com.zalletra

/** Whether the device is on one of the Wi-Fi networks that a feature requires. */
enum class ConnectedToRequiredWiFi {
    Connected, NotConnected, Unknown
}
