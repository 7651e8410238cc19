/*
 * Holds the state shared by every Twilio call: its direction, the other party's number and display
 * form, and whether it is free. It also carries an optional live Call or pending CallInvite.
 */
package com.zalletra.voip.twilio

import com.zalletra.voip.GenericCall
import com.twilio.voice.Call
import com.twilio.voice.CallInvite

abstract class TwilioCall : GenericCall {

    /**
     * otherNumberFormatted defaults to otherNumber, so callers pass it only when the display form
     * differs.
     */
    constructor(isIncoming: Boolean, otherNumber: String, isFree: Boolean = false, call: Call? = null, callInvite: CallInvite? = null, otherNumberFormatted: String = otherNumber) {
        this.isIncoming = isIncoming
        this.otherNumber = otherNumber
        this.isFree = isFree
        this.call = call
        this.callInvite = callInvite
        this.otherNumberFormatted = otherNumberFormatted
    }

    /**
     * The other party follows from the direction: from for an incoming call, to for an outgoing
     * one.
     */
    constructor(call: Call, isFree: Boolean) : this(call.isIncoming, if (call.isIncoming) call.from else call.to, isFree, call)

    override val isIncoming: Boolean
    override val otherNumber: String
    override val isFree: Boolean
    override val otherNumberFormatted: String

    /**
     * Unlike the other fields, this is mutable, so the Call can be set or replaced after
     * construction.
     */
    var call: Call?
    open val callInvite: CallInvite?
}
