/*
 * Contract a VoIP backend implements: calls are placed through dial or handleIntent, then
 * answered, rejected, disconnected or sent digits per GenericCall. Call state, offered features,
 * mute and speaker are exposed as Rx streams. Settings arrive through config, and the validation
 * methods throw unless an implementation overrides them.
 */
package com.zalletra.voip

import android.content.Intent
import com.renleren.extensions.CFResult
import io.reactivex.Observable
import io.reactivex.Single

interface VoipInterface {

    fun toggleMute()
    fun toggleSpeaker()

    val state: Observable<CallState>
    val features: Observable<List<VoipFeature>>
    /**
     * Defaults to zero for implementations that do not override it.
     */
    val secondsBeforeCountingTime: Long
        get() = 0

    /**
     * Valid only for MultiVoip.
     */
    val stateByFeature: Observable<List<Pair<VoipFeature, CallState>>>
        get() = Observable.error(UnsupportedOperationException("Only for MultiVoip."))

    val isMuted: Observable<Boolean>
    val isOnSpeaker: Observable<Boolean>

    fun validateInternalCall(number: String): Observable<GenericCall> {
        TODO("Unsupported")
    }

    fun validateExternalCall(number: String): Observable<GenericCall> {
        TODO("Unsupported")
    }

    fun validateZalleTraPhoneCall(number: String): Observable<CFResult<Boolean>> {
        TODO("Unsupported")
    }


    fun dial(number: ContactNumber): Single<Boolean>
    fun handleIntent(intent: Intent?): Single<Boolean>
    fun disconnectOutgoingCall(call: GenericCall)
    fun disconnectIncomingCall(call: GenericCall)
    fun reject(call: GenericCall)
    fun answer(call: GenericCall)
    fun onFinish()
    fun destroy()

    var config: VoipConfig
    fun sendDigits(call: GenericCall, digits: String)
    /**
     * Defaults to null when an implementation reports no registered user.
     */
    val registeredUser: String?
        get() = null
}
