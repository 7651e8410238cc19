package com.zalletra.voip

import android.content.Intent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables

/**
 * Both voice engines as one: internal extensions go to [sip], room phones and outside numbers to [twilio].
 * The state is that of the engine with a call; without one it is Idle (dialling through here) while
 * either engine is idle, else Twilio's state unless Twilio is off.
 */
class MultiVoip(val sip: VoipInterface, val twilio: VoipInterface) : VoipInterface {

    private val engines = listOf(sip, twilio)

    private fun engineFor(type: ContactType) = if (type == ContactType.Internal) sip else twilio

    /** The engine of the call on, else the last that had one. */
    private var current: VoipInterface = twilio

    override val state: Observable<CallState> = Observables.combineLatest(sip.state, twilio.state) { s, t ->
        val inCall = listOf(s, t).firstOrNull { it is CallState.Disconnectable } ?: listOf(s, t).firstOrNull { it is CallState.HasOtherNumber }
        inCall?.also { current = it.sdk }
                ?: if (s is CallState.Idle || t is CallState.Idle) CallState.Idle(this)
                else if (t is CallState.Disabled) s else t
    }.distinctUntilChanged()

    override val features: Observable<List<VoipFeature>> =
            Observables.combineLatest(sip.features, twilio.features) { s, t -> s + t }

    override val stateByFeature: Observable<List<Pair<VoipFeature, CallState>>> =
            Observables.combineLatest(sip.features, sip.state, twilio.features, twilio.state) { sf, ss, tf, ts ->
                sf.map { it to ss } + tf.map { it to ts }
            }

    override val isMuted: Observable<Boolean> = state.switchMap { current.isMuted }
    override val isOnSpeaker: Observable<Boolean> = state.switchMap { current.isOnSpeaker }

    override fun toggleMute() = current.toggleMute()
    override fun toggleSpeaker() = current.toggleSpeaker()

    override fun dial(number: ContactNumber): Single<Boolean> = engineFor(number.type).also { current = it }.dial(number)

    /** A contact to call (PhoneActivity.intentForContactNumber) goes to its engine; any other intent to both. */
    override fun handleIntent(intent: Intent?): Single<Boolean> =
            intent?.getParcelableExtra<ContactNumber>(PhoneActivity.EXTRA_CONTACT_NUMBER)?.let { dial(it) }
                    ?: Single.zip(sip.handleIntent(intent), twilio.handleIntent(intent), BiFunction { a: Boolean, b: Boolean -> a || b })

    override fun disconnectOutgoingCall(call: GenericCall) = current.disconnectOutgoingCall(call)
    override fun disconnectIncomingCall(call: GenericCall) = current.disconnectIncomingCall(call)
    override fun reject(call: GenericCall) = current.reject(call)
    override fun answer(call: GenericCall) = current.answer(call)
    override fun sendDigits(call: GenericCall, digits: String) = current.sendDigits(call, digits)

    override fun onFinish() = engines.forEach { it.onFinish() }
    override fun destroy() = engines.forEach { it.destroy() }

    /** The engines take their own settings (SIP from the entity's, Twilio from PhoneActivity). */
    override var config: VoipConfig = VoipConfig.Disabled()

    override val registeredUser: String? get() = sip.registeredUser
}
