/*
 * Names the commands that can be sent to a device.
 */
package com.zalletra.guestuhost

enum class DeviceCommand {
    status,
    reset_calls,
    quiet_sound,
    sound,
    reset,
    call,
    fb_sync,
    chat
}
