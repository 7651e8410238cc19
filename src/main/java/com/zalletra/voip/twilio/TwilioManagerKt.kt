@file:JvmName("TwilioManagerKt")

package com.zalletra.voip.twilio

import com.twilio.voice.Call
import com.twilio.voice.CallException

/**
 * The direction depends only on whether from is set.
 */
val Call.isIncoming get() = from != null

val Call.isOutgoing get() = from == null

fun Call.toS() = """Call[from=$from, to=$to (${if (isIncoming) "in" else "out"}) $state]"""

val CallException.codeMessage get() = "$errorCode:$message"
