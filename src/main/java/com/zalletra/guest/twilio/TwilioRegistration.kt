/*
 * Sealed set of registration states in which registered is true only for Valid, and Pending and
 * Valid both carry an accessToken and an fcmToken.
 */
package com.zalletra.guest.twilio

import com.twilio.voice.RegistrationException

sealed class TwilioRegistration private constructor(val registered: Boolean = false){
    object INVALID: TwilioRegistration(false)
    object PREPARING: TwilioRegistration(false)
    data class Pending(val accessToken: String, val fcmToken: String) : TwilioRegistration(false)
    data class Valid(val accessToken: String, val fcmToken: String) : TwilioRegistration(true)
    /**
     * Failed holds a Twilio RegistrationException, while Error wraps any other Throwable.
     */
    data class Failed(val error: RegistrationException) : TwilioRegistration(false)
    data class Error(val error: Throwable) : TwilioRegistration(false)
}
