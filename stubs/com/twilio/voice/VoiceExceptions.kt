// Stand-in for Twilio Voice's exceptions (stubs/): plain exceptions with a code. Not the real SDK.
package com.twilio.voice

open class CallException(val errorCode: Int, message: String, val explanation: String) : Exception(message)

class RegistrationException(val errorCode: Int, message: String) : Exception(message)

class MessageException(message: String) : Exception(message)
