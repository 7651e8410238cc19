/*
 * Models a free incoming call that has an invite but no Call yet.
 */
package com.zalletra.voip.twilio

import com.twilio.voice.CallInvite

class InCallInvite(callInvite: CallInvite) : TwilioCall(true, callInvite.from, true, null, callInvite) {
    /**
     * The getter asserts non-null, which holds because the constructor always passes the invite.
     */
    override val callInvite: CallInvite get() = super.callInvite!!
}
