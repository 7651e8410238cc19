/*
 * Wraps a Twilio Call as a free incoming call, keyed by its sender.
 */
package com.zalletra.voip.twilio

import com.twilio.voice.Call

class InCall(call: Call) : TwilioCall(true, call.from, true, call)
