/*
 * Models each phase of a VoIP call and of SDK registration as a sealed set of states, and each
 * state holds the VoipInterface so that actions such as answer, reject, dial, disconnect and
 * sendDigits are forwarded to it. Capability interfaces (Disconnectable, Connected, Disconnected,
 * DisconnectedError) let callers act on any state offering that capability without matching each
 * subclass. InState and OutState take the shown remote number from the call and yield an empty
 * string when the call is null. OutConnecting is the exception to plain forwarding: its disconnect
 * waits on sdk.state for the first OutConnected and disconnects that one, falling back to
 * disconnectOutgoingCall on error or timeout.
 */
package com.zalletra.voip

import com.renleren.extensions.logDispose
import com.renleren.extensions.logError
import com.renleren.extensions.logSubscribe
import com.renleren.extensions.logSuccess
import com.renleren.extensions.mapError
import com.renleren.extensions.mapToTimeoutException
import com.renleren.utils.CFDuration
import com.renleren.utils.Log
import com.zalletra.mapNotNull
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

sealed class CallState(override val sdk: VoipInterface) : HasSDK {
    /**
     * Evaluated once per instance on first use and names the concrete subclass, so OutConnecting
     * logs under "OutConnecting".
     */
    protected val TAG by lazy { javaClass.simpleName }

    /**
     * Disabled extends this through super.toString(), so it starts from the simple class name
     * "Disabled".
     */
    override fun toString() = javaClass.simpleName

    interface HasCall {
        val call: GenericCall
    }

    interface HasOtherNumber {
        val otherNumber: String
        val otherIsReception: Boolean
        /**
         * All shown In and Out states set otherIsReception to false, so formatting here always
         * receives false from them.
         */
        val otherNumberOrReception: String get() = formatNumberForDisplay(otherNumber, otherIsReception)
    }

    data class IdleNoTimeLeft(override val sdk: VoipInterface) : CallState(sdk) {
        override fun toString() = "IdleNoTimeLeft"
    }

    data class IdleNoInternet(override val sdk: VoipInterface) : CallState(sdk) {
        override fun toString() = "NoInternet"
    }

    data class WiFiRequired(override val sdk: VoipInterface) : CallState(sdk) {
        override fun toString() = "WiFiRequired"
    }

    /**
     * Only the ringing incoming state exposes answer and reject; disconnect here still goes
     * through disconnectIncomingCall via InDisconnectable.
     */
    data class InRinging(override val sdk: VoipInterface, override val call: GenericCall) : CallState(sdk), InState, Disconnectable, InDisconnectable {
        fun answer() = sdk.answer(call)
        fun reject() = sdk.reject(call)
        override fun toString() = "Incoming Call from ${otherNumber} - Ringing"
    }

    data class InConnecting(override val sdk: VoipInterface, override val call: GenericCall) : CallState(sdk), InState, Disconnectable, InDisconnectable {
        override fun toString() = "Incoming Call from ${otherNumber} - Connecting..."
    }

    data class InConnected(override val sdk: VoipInterface, override val call: GenericCall) : CallState(sdk), InState, Disconnectable, InDisconnectable, Connected {
        override fun sendDigits(digits: String) = sdk.sendDigits(call, digits)
        override fun toString() = "Incoming Call from ${otherNumber} - Connected"
    }

    data class InRejected(override val sdk: VoipInterface, override val call: GenericCall) : CallState(sdk), InState, Disconnected {
        override fun toString() = "Incoming Call from ${otherNumber} - Rejected"
    }

    data class InMissed(override val sdk: VoipInterface, override val call: GenericCall) : CallState(sdk), InState, Disconnected {
        override fun toString() = "Incoming Call from ${otherNumber} - Missed"
    }

    /**
     * With a null call, otherNumber is empty and the text reads "Incoming Call from  -
     * Disconnected".
     */
    data class InDisconnected(override val sdk: VoipInterface, override val call: GenericCall?) : CallState(sdk), InState, Disconnected {
        override fun toString() = "Incoming Call from ${otherNumber} - Disconnected"
    }

    /**
     * A Throwable without a message prints as "null" in this template.
     */
    data class InDisconnectedError(override val sdk: VoipInterface, override val call: GenericCall, override val error: Throwable) : CallState(sdk), InState, DisconnectedError {
        override fun toString() = "Incoming Call from ${otherNumber} - Disconnected with error: ${error.message}"
    }

    data class OutConnecting(override val sdk: VoipInterface, override val call: GenericCall) : CallState(sdk), OutState, OutDisconnectable {
        /**
         * Replaces the OutDisconnectable default, which would call disconnectOutgoingCall
         * directly.
         */
        override fun disconnect() {
            Log.i(TAG, "Waiting GenericCall to connect so it can be safely disconnected.")
            // Thirty seconds, converted below into a long value and a TimeUnit for the Rx timeout.
            val timeout = CFDuration(30, Calendar.SECOND)
            // Takes the first state that is OutConnected and calls its disconnect on the main
            // thread. If sdk.state completes first, firstOrError fails, and the 30 second timeout
            // also fails. Each failure passes through mapError with mapToTimeoutException and then
            // triggers disconnectOutgoingCall with this connecting call on the main thread. The
            // disposable from subscribe is not kept, so the chain ends only on its first success
            // or error.
            sdk.state
                .mapNotNull { it as? OutConnected }.firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { it.disconnect() }
                .timeout(timeout.value.toLong(), timeout.asTimeUnit)
                .mapError(mapToTimeoutException(TAG, "OutConnecting.disconnect.sdk.state"))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { sdk.disconnectOutgoingCall(call) }
                .logSubscribe(TAG, "Disconnect GenericCall that is connecting.")
                .logDispose(TAG, "Disconnect GenericCall that is connecting.")
                .subscribe(
                    logSuccess(TAG, "Disconnect GenericCall that is connecting."),
                    logError(TAG, "Disconnect GenericCall that is connecting.")
                )
        }

        override fun toString() = "Outgoing Call to ${otherNumber} - Connecting..."
    }

    data class OutRinging(override val sdk: VoipInterface, override val call: GenericCall) : CallState(sdk), OutState, OutDisconnectable {
        override fun toString() = "Outgoing Call to ${otherNumber} - Ringing..."
    }

    /**
     * disconnect comes from OutDisconnectable, which forwards this state's call to
     * disconnectOutgoingCall.
     */
    data class OutConnected(override val sdk: VoipInterface, override val call: GenericCall) : CallState(sdk), OutState, Disconnectable, OutDisconnectable, Connected {
        override fun sendDigits(digits: String) = sdk.sendDigits(call, digits)
        override fun toString() = "Outgoing Call to ${otherNumber} - Connected"
    }

    data class OutDisconnected(override val sdk: VoipInterface, override val call: GenericCall?) : CallState(sdk), OutState, Disconnected {
        override fun toString() = "Outgoing Call to ${otherNumber} - Disconnected"
    }

    data class OutDisconnectedError(override val sdk: VoipInterface, override val call: GenericCall, override val error: Throwable) : CallState(sdk), OutState, DisconnectedError {
        override fun toString() = "Outgoing Call to ${otherNumber} - Disconnected with error: ${error.message}"
    }

    data class Idle(override val sdk: VoipInterface) : CallState(sdk) {
        /**
         * Only the Idle state can start a call, and it forwards the ContactNumber unchanged to the
         * SDK.
         */
        fun dial(call: ContactNumber) = sdk.dial(call)
        /**
         * For example, "Idle[alice]" when a user is registered, or "Idle[SomeSdk]" using the SDK
         * class name when registeredUser is null.
         */
        override fun toString() = "Idle" + (sdk.registeredUser?.let { "[$it]" } ?: "[${sdk::class.java.simpleName}]")
    }

    data class Registration(override val sdk: VoipInterface, val config: VoipConfig.Enabled) : CallState(sdk) {
        override fun toString() = "Performing Server Registration..."
    }

    data class RegistrationError(override val sdk: VoipInterface, val config: VoipConfig.Enabled, val error: Throwable) : CallState(sdk) {
        override fun toString() = "RegistrationError[config:$config, error:$error]"
    }

    data class Error(override val sdk: VoipInterface, val error: Throwable) : CallState(sdk)
    data class Disabled(override val sdk: VoipInterface, val description: String? = null) : CallState(sdk) {
        /**
         * A null or blank description gives "Disabled", and "offline" gives "Disabled[offline]".
         */
        override fun toString() = "${super.toString()}${if (description.isNullOrBlank()) "" else "[$description]"}"
    }

    /**
     * InDisconnectable and OutDisconnectable supply the body, so each state's direction picks
     * which SDK method ends the call.
     */
    interface Disconnectable : HasOtherNumber, HasCall {
        fun disconnect()
    }

    interface InDisconnectable : Disconnectable, HasSDK {
        override fun disconnect() = sdk.disconnectIncomingCall(call)
    }

    interface OutDisconnectable : Disconnectable, HasSDK {
        override fun disconnect() = sdk.disconnectOutgoingCall(call)
    }

    /**
     * Only InConnected and OutConnected implement this, and they pass the digits together with
     * their own call.
     */
    interface Connected : HasOtherNumber, HasCall {
        fun sendDigits(digits: String)
    }

    interface DisconnectedError : HasOtherNumber {
        val error: Throwable
    }

    /**
     * Marks the terminal states that have no error; the error variants use DisconnectedError
     * instead and do not implement this.
     */
    interface Disconnected : HasOtherNumber

    /** These are CallState implementations that refer to "remote" numbers (called/calling) */
    interface OutState : HasOtherNumber {
        /**
         * Nullable so that OutDisconnected, whose call may be null, can still implement this.
         */
        val call: GenericCall?
        override val otherIsReception: Boolean get() = false
        override val otherNumber: String get() = call?.otherNumberFormatted ?: ""
    }

    /** These are CallState implementations that refer to "remote" numbers (called/calling) */
    interface InState : HasOtherNumber {
        /**
         * Nullable for InDisconnected, with the same empty-string fallback as OutState.
         */
        val call: GenericCall?
        override val otherIsReception: Boolean get() = false
        override val otherNumber: String get() = call?.otherNumberFormatted ?: ""
    }
}
