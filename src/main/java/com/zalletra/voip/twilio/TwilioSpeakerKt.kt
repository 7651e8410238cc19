@file:JvmName("TwilioSpeakerKt")

package com.zalletra.voip.twilio

import android.media.AudioManager

import com.renleren.utils.Log

/**
 * Reads hidden members by reflection, and any failure logs and yields false. The result is true
 * only when the voice call stream's device mask has the earpiece bit.
 */
val AudioManager.hasEarpiece get() = try {
    val method = AudioManager::class.java.getMethod("getDevicesForStream", Int::class.java)
    val field = AudioManager::class.java.getField("DEVICE_OUT_EARPIECE")
    val earpieceBit = field.getInt(null)
    (method.invoke(this, AudioManager.STREAM_VOICE_CALL) as Int and earpieceBit) == earpieceBit
} catch (t: Throwable) {
    Log.w(TwilioSpeaker.TAG, "Error while checking earpiece! ", t)
    false
}
