package com.zalletra.voip.twilio

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import com.renleren.utils.Log

import io.reactivex.subjects.BehaviorSubject

/**
 * Manages the speakerphone for Twilio
 */
class TwilioSpeaker(private val audioManager: AudioManager) {

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        val TAG: String = TwilioSpeaker::class.java.simpleName
    }

    /**
     * Lazy, so the API 26 builder is only built on the O+ branch.
     */
    private val focusRequest by lazy { AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build() }
    private var savedAudioMode: Int = 0
    /**
     * Starts false so new subscribers get a value at once.
     */
    private val isOnSpeaker = BehaviorSubject.createDefault(false)

    constructor(context: Context) : this(context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

    fun isOnSpeaker(): BehaviorSubject<Boolean> {
        return isOnSpeaker
    }

    fun toggleSpeaker() {
        // The value is never null because the subject starts with false.
        setOnSpeaker(!isOnSpeaker.value!!)
    }

    /**
     * The speaker goes off first, because setOnSpeaker requests focus; focus is then released
     * last.
     */
    fun reset() {
        setOnSpeaker(false)
        setAudioFocus(false)
    }

    private fun setOnSpeaker(newState: Boolean) {
        isOnSpeaker.onNext(newState)
        // Every speaker change requests focus again.
        setAudioFocus(true)

        audioManager.isSpeakerphoneOn = newState
    }

    private fun setAudioFocus(setFocus: Boolean) {
        if (setFocus) {
            // The mode is saved before switching to communication mode so reset can restore it; a
            // request while already in communication mode keeps the mode saved first.
            if (audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) savedAudioMode = audioManager.mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// request AudioFocus for O+
                audioManager.requestAudioFocus(focusRequest)
            } else {// request AudioFocus for Pre-O
                @Suppress("DEPRECATION") audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            }

            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        } else {
            audioManager.mode = savedAudioMode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// abandon AudioFocus for O+
                audioManager.abandonAudioFocusRequest(focusRequest)
            } else {// abandon AudioFocus for Pre-O
                @Suppress("DEPRECATION") audioManager.abandonAudioFocus(null)
            }
        }
    }
}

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
