/*
 * An Android Service that implements VoipInterface on top of the AbtoPhone SIP SDK. It turns SDK
 * call callbacks and user actions (dial, answer, reject, hang up, tones, speaker, mute) into
 * CallState values, and every one of them goes through pushState into `state`. Configuration flows
 * one way: phoneHelper's settings and token become a VoipConfig through sipObservable, the
 * `config` setter forwards it to configSubject, and configListenerDisposable runs
 * enabledStateMachine while the config is enabled and destroys the SDK once it turns Disabled. The
 * `state` stream in turn drives features, callLog and wifiRequirement, and `call` holds the call
 * that the dial path, intents and SDK callbacks share. Several subscriptions start in property
 * initializers, so the order of declarations matters.
 */
package com.zalletra.voip.abto

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.content.ContextCompat
import com.renleren.CFApp
import com.renleren.extensions.logCompleted
import com.renleren.extensions.logDispose
import com.renleren.extensions.logError
import com.renleren.extensions.logNext
import com.renleren.extensions.logSubscribe
import com.renleren.extensions.mapError
import com.renleren.extensions.mapToTimeoutException
import com.renleren.extensions.retryWithFlowable
import com.renleren.utils.CFDuration
import com.renleren.utils.Log
import com.renleren.utils.WakeWiFiLocks
import com.zalletra.debugLog
import com.zalletra.retryIoExceptionsWithInternetSecs
import com.zalletra.toDescriptiveString
import com.zalletra.voip.CallLogEntry
import com.zalletra.voip.CallLogType
import com.zalletra.voip.CallState
import com.zalletra.voip.ContactNumber
import com.zalletra.voip.ContactType
import com.zalletra.voip.FBLogger
import com.zalletra.voip.GenericCall
import com.zalletra.voip.IPhoneHelper
import com.zalletra.voip.PhoneActivity
import com.zalletra.voip.VoipConfig
import com.zalletra.voip.VoipFeature
import com.zalletra.voip.VoipInterface
import com.zalletra.voip.abto.SIPRegistrationManager.SDKRegistrationState
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.abtollc.api.SipProfile
import org.abtollc.sdk.AbtoPhone
import org.abtollc.sdk.AbtoPhoneCfg
import org.abtollc.sdk.OnCallConnectedListener
import org.abtollc.sdk.OnCallDisconnectedListener
import org.abtollc.sdk.OnCallErrorListener
import org.abtollc.sdk.OnCallHeldListener
import org.abtollc.sdk.OnIncomingCallListener
import org.abtollc.sdk.OnInitializeListener
import org.abtollc.sdk.OnRemoteAlertingListener
import org.abtollc.sdk.OnToneReceivedListener
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Duration
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

/**
 * Runs as an Android Service and is also the SDK's listener for call events. phoneHelper supplies
 * settings, fcmToken, display numbers and call-log events. onBind returns null, so the service
 * can't be bound.
 */
class SIPManager(val phoneHelper: IPhoneHelper) : Service(), VoipInterface, OnCallConnectedListener, OnCallDisconnectedListener, OnCallHeldListener, OnRemoteAlertingListener, OnToneReceivedListener, OnCallErrorListener, OnIncomingCallListener {

    override fun onCreate() {
        log("onCreate called")
        super.onCreate()
    }

    companion object {
        /**
         * Action that marks an intent built by setIncomingCallOnIntent; handleIntent acts only on
         * intents that carry this action.
         */
        private const val ACTION_INCOMING_CALL = "INCOMING_ABTO_CALL"

        /**
         * One AbtoPhone per process, made by AbtoPhoneFactory on first access and shared by every
         * SIPManager instance through the companion.
         */
        @delegate:SuppressLint("StaticFieldLeak")
        val abto: AbtoPhone by lazy { AbtoPhoneFactory() }

        val isActive: Boolean
            get() = true

        internal val TAG = SIPManager::class.java.simpleName

        /**
         * Marks an intent as an incoming call, putting the remote contact under "remote_contact"
         * and accId under "call_id"; handleIntent reads back only "remote_contact".
         */
        fun setIncomingCallOnIntent(intent: Intent, remoteContact: String, accId: Int): Intent =
                intent
                        .setAction(ACTION_INCOMING_CALL)
                        .putExtra("remote_contact", remoteContact)
                        .putExtra("call_id", accId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Current call state. It starts as Disabled("Init") and changes only through pushState. Being
     * a BehaviorSubject, it replays the latest state to features, callLog, wifiRequirement and
     * outside subscribers.
     */
    override val state: BehaviorSubject<CallState> = BehaviorSubject.createDefault(CallState.Disabled(this, "Init"))

    /**
     * Stream form of config, fed only by its setter; configListenerDisposable reacts to each
     * distinct value.
     */
    internal val configSubject = BehaviorSubject.createDefault<VoipConfig>(VoipConfig.Disabled())

    override var config: VoipConfig = VoipConfig.Disabled()
        set(value) {
            field = value

            configSubject.onNext(value)

            if (value is VoipConfig.Disabled) {
                pushState(CallState.Disabled(this, value.description))
            }
        }

    /**
     * Created on first use by SIPRegistrationManagerFactory; initAbto configures it, and
     * onCallError clears its registration.
     */
    internal val registrationManager by lazy { SIPRegistrationManagerFactory() }

    override val registeredUser: String?
        get() {
            return registrationManager.registeredUser
        }

    /**
     * Wraps the SDK's initialize listener as a stream of (state, message) pairs, set on the main
     * thread. replayingShare keeps one listener for all subscribers and replays the last pair to
     * late ones.
     */
    internal val abtoInitState: Observable<Pair<OnInitializeListener.InitializeState, String>> =
            Observable
                    .create<Pair<OnInitializeListener.InitializeState, String>> { emitter ->
                        abto.setInitializeListener { initState, message ->
                            emitter.onNext(initState to message)
                        }
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .replayingShare()

    /**
     * Points every call callback at this manager, and the call-log, network and presence callbacks
     * at logging objects. initAbto runs this just before abto.initialize.
     */
    private fun setAbtoListeners() {
        abto.apply {
            setCallConnectedListener(this@SIPManager)
            setCallDisconnectedListener(this@SIPManager)
            setOnCallHeldListener(this@SIPManager)
            setRemoteAlertingListener(this@SIPManager)
            setToneReceivedListener(this@SIPManager)
            setCallErrorListener(this@SIPManager)
            setCallLogAddedListener(CallLogAddedLogger)
            setNetworkEventListener(NetworkEventLogger)
            setPresenceListener(PresenceLogger)
            setIncomingCallListener(this@SIPManager)
        }
    }

    /**
     * Picks the end state from the call direction and the SIP status code: 486 and 487 count as a
     * normal end, and every other code as an error. Example: an outgoing call with 404 gives
     * OutDisconnectedError; an outgoing call with 486 gives OutDisconnected, but only if the
     * current state is Disconnectable, otherwise the callback changes nothing.
     */
    override fun onCallError(remoteContact: String, statusCode: Int, message: String) {
        val msg = "$statusCode ${remoteContact}, ${statusCode}:${message} [call:$call]"

        log("onCallError: $msg")


        // The direction comes from the tracked call first, and from the SDK's active call only
        // when no call is tracked. The order of the branches matters: the 500 and 503 checks must
        // come before the generic error branch, which would match those codes too.
        val newState: CallState = when {
            (call?.isIncoming
                    ?: abto.isIncomingCall(abto.activeCallId)) -> {
                // The test `486 > s || 487 < s` is true for every code except 486 and 487.
                if (486 > statusCode || 487 < statusCode) {
                    CallState.InDisconnectedError(this, requireNotNull(call), RuntimeException("CallError: $msg"))
                } else {
                    // A 486 or 487 ending that arrives while the state isn't Disconnectable leaves
                    // the state untouched.
                    if (state.value !is CallState.Disconnectable) return
                    CallState.InDisconnected(this, requireNotNull(call))
                }
            }
            // This 500 case first clears the registration, which unregisters and emits
            // Unregistered on fakeRegistrationEmitter, and only then reports the error.
            statusCode == 500 && message.contains("Sip uri is invalid for call", ignoreCase = true) -> {
                registrationManager.clearRegistration()
                CallState.OutDisconnectedError(this, requireNotNull(call) { "Call is null!" }, RuntimeException("CallError: $msg"))
            }
            // Code 503 gets its own exception type, so consumers of the state can tell it apart
            // from other call errors.
            statusCode == 503 -> {
                CallState.OutDisconnectedError(this, requireNotNull(call), DestinationUnreachableException(msg))
            }
            486 > statusCode || 487 < statusCode -> {
                CallState.OutDisconnectedError(this, requireNotNull(call) { "Call is null!" }, RuntimeException("CallError: $msg"))
            }
            else -> {
                if (state.value !is CallState.Disconnectable) return
                CallState.OutDisconnected(this, requireNotNull(call))
            }
        }
        pushState(newState)

    }

    /**
     * Opens PhoneActivity for the incoming call from the stored application context. The id passed
     * on is the SDK's activeCallId, not the accId argument.
     */
    override fun OnIncomingCall(remoteContact: String, accId: Long) {
        CFApp.storedContext.startActivity(PhoneActivity.incomingAbtoCallIntent(CFApp.storedContext, remoteContact, abto.activeCallId))
    }

    // Other Ways for debug
    private fun debugW(msg: String, e: Throwable? = null) {
        Log.w(TAG, msg, e)
    }

    // region SIP Master StateMachine

    internal data class SIPInputs(
            val config: VoipConfig,
            val initDone: Boolean? = null,
            val initResult: Pair<OnInitializeListener.InitializeState, String>? = null,
            val net: Boolean? = null,
            val wifi: Boolean? = null
    ) {
        // If it's ready to register or connected...
        val registrationRequirements: Boolean = config is VoipConfig.Enabled
                && initDone == true
                && initResult?.first == OnInitializeListener.InitializeState.SUCCESS
                && net == true
                && wifi == true
    }

    /**
     * Readiness classes produced by newSIPMasterState. Each carries the inputs that decided it,
     * and all but Disabled carry the last registration state. `name` gives the subclass name for
     * logs such as compare.
     */
    internal sealed class SIPSMInput {
        internal val name get() = this::class.java.simpleName

        abstract val inputs: SIPInputs
        abstract val registration: SDKRegistrationState?

        data class Disabled(override val inputs: SIPInputs, override val registration: SDKRegistrationState? = null) : SIPSMInput()

        data class NotReady(override val inputs: SIPInputs, override val registration: SDKRegistrationState? = null) : SIPSMInput()

        data class Registration(override val inputs: SIPInputs, override val registration: SDKRegistrationState? = null) : SIPSMInput()

        data class Idle(override val inputs: SIPInputs, override val registration: SDKRegistrationState? = null) : SIPSMInput()
    }

    /**
     * Holds the same fields as SIPInputs plus registration; newSIPMasterState returns a
     * SIPSMInput, not this type.
     */
    data class SIPMasterState(
            val config: VoipConfig,
            val initDone: Boolean? = null,
            val initResult: Pair<OnInitializeListener.InitializeState, String>? = null,
            val net: Boolean? = null,
            val wifi: Boolean? = null,
            val registration: SDKRegistrationState? = null
    )

    /**
     * Classifies the inputs in a fixed order. A Disabled config wins; then any unmet requirement
     * gives NotReady; then a Registered state gives Idle; anything else (null, RegistrationInit,
     * Unregistered, RegistrationFailed) gives Registration. Example: an Enabled config with init
     * SUCCESS, net and wifi true and a RegistrationFailed state gives Registration; the same
     * inputs with wifi null give NotReady, still carrying the registration.
     */
    internal fun newSIPMasterState(
            config: VoipConfig,
            initDone: Boolean? = null,
            initResult: Pair<OnInitializeListener.InitializeState, String>? = null,
            net: Boolean? = null,
            wifi: Boolean? = null,
            registration: SDKRegistrationState? = null
    ): SIPSMInput {
        val inputs = SIPInputs(config, initDone, initResult, net, wifi)

        return when {
            config is VoipConfig.Disabled -> SIPSMInput.Disabled(inputs)
            !inputs.registrationRequirements -> SIPSMInput.NotReady(inputs, registration)
            registration is SDKRegistrationState.Registered -> SIPSMInput.Idle(inputs, registration)
            else -> SIPSMInput.Registration(inputs, registration)
        }
    }

    /**
     * defer re-runs the checks on each subscription. The result then never completes, so it ends
     * only when its subscriber disposes it.
     */
    internal fun checkNotReadyCause(state: SIPSMInput.NotReady): Completable {
        return Completable
                .defer({
                    when {
                        // Causes are checked in order: SDK init, then network, then WiFi (an input not yet
                        // known counts as unmet). Only the first unmet one is logged, and only network or
                        // WiFi loss unregisters.
                        state.inputs.initDone != true || state.inputs.initResult?.first != OnInitializeListener.InitializeState.SUCCESS
                        -> log("Waiting for ABTO init")

                        state.inputs.net != true
                        -> {
                            log("Waiting for Network")

                            // Unregisters only when the NotReady input carries a non-null
                            // registration state.
                            state.registration?.let { abto.unregister() }
                        }

                        state.inputs.wifi != true
                        -> {
                            log("Waiting for WiFi")

                            state.registration?.let { abto.unregister() }
                        }

                        else
                        -> {
                            // Every requirement holds, yet the input was classed NotReady; the
                            // throwaway exception only adds a stack trace to the warning.
                            debugW("Registration should be ok, $state", RuntimeException("CFLOG"))
                        }
                    }
                    Completable.never()
                })
    }

    /**
     * Prepares the account and then asks the SDK to register, with failures passed through
     * retryIoExceptionsWithInternetSecs. The timeout built from CFDuration(1, Calendar.MINUTE)
     * covers the whole chain, retries included. Any failure, timeout included, is pushed as
     * RegistrationError and then swallowed by onErrorComplete, so the caller sees completion
     * either way. Completion only means register() was called; the Registered state arrives
     * through the SDK listener.
     */
    internal fun readyToRegisterPleaseDo(newConfig: VoipConfig.Enabled): Completable {
        val duration = CFDuration(1, Calendar.MINUTE)
        return prepareRegistration(newConfig)
                .andThen(Completable.fromAction({ abto.register() }))
                .retryIoExceptionsWithInternetSecs(TAG, "Registering SIP")
                .timeout(duration.value.toLong(), duration.asTimeUnit)
                .mapError(mapToTimeoutException(TAG, "stateUpdate switchMapCompletable Registration"))
                .doOnError({ pushState(CallState.RegistrationError(this@SIPManager, newConfig, it)) })
                .doOnComplete {
                    Log.i(TAG, "Registered with SIP")
                }
                .onErrorComplete()
    }

    /**
     * Builds a multi-line log of the old ➜ new input class and each changed field. Fields are
     * compared with ===, so a field prints as unchanged only when both sides are the same object.
     * Example: net going from true to false prints " - net+wifi: [true+true] ➜ [false+true]".
     */
    internal fun compare(oldState: SIPSMInput, newState: SIPSMInput): String {
        with(oldState) {
            val oldConfig = inputs.config
            val oldInit = inputs.initDone
            val oldABTO = inputs.initResult?.first
            val oldNet = inputs.net
            val oldWifi = inputs.wifi
            val oldReg = registration
            with(newState) {
                val newConfig = inputs.config
                val newInit = inputs.initDone
                val newABTO = inputs.initResult?.first
                val newNet = inputs.net
                val newWifi = inputs.wifi
                val newReg = registration
                return """SIP3:  ${oldState.name} ➜ ${newState.name}
            |${cmpKey("config", oldConfig, newConfig)}
            |${cmpKey("sdk", oldInit, newInit, oldABTO, newABTO)}
            |${cmpKey("net+wifi", oldNet, newNet, oldWifi, newWifi)}
            |${cmpKey("registration", oldReg, newReg)}""".trimMargin()
            }
        }
    }

    /**
     * Prints the value once when old and new are the same object, otherwise "old ➜ new".
     */
    private inline fun <T> cmpKey(key: String, old: T?, now: T?) =
            " - $key: ${if (old === now) now else "$old ➜ $now"}"

    /**
     * The line counts as unchanged only if both pairs are the same objects; otherwise both sides
     * are printed in brackets.
     */
    private inline fun <T> cmpKey(key: String, old: T?, now: T?, old2: T?, now2: T?) =
            " - $key: ${if (old === now && old2 === now2) "[$now+$now2]" else "[$old+$old2] ➜ [$now+$now2]"}"

    /**
     * Created on first use; prepareRegistration acquires the locks at the start of every run.
     */
    internal val locks: WakeWiFiLocks by lazy { WifiLocksProvider() }

    /**
     * Runs when subscribed. It takes the locks, then reuses the SDK's current account if domain,
     * user, password and transport all match and its contact details are empty. Otherwise it sets
     * the transport and contact details and adds a new account with the config's credentials.
     * Example: if only sipTcpTransport changes from false to true, the stored transport value
     * differs and a new account is added.
     */
    private fun prepareRegistration(config: VoipConfig.Enabled): Completable {
        return Completable.fromCallable {
            locks.acquire()

            val sipDomain = config.domain
            val user = config.user
            val password = config.password
            // TCP when sipTcpTransport is set, else UDP; compared with the stored account through
            // its value.
            val sipTransport = if (config.sipTcpTransport) AbtoPhoneCfg.SignalingTransportType.TCP else AbtoPhoneCfg.SignalingTransportType.UDP
            val customContactDetails = ""
            val expires = 300
            val replaceExisting = false
            val enableKeepAlive = true

            val currentAccountId = abto.currentAccountId

            val oldAccount: SipProfile? = abto.config.getAccount(currentAccountId)
            if (oldAccount != null
                    && oldAccount.sipDomain == sipDomain
                    && oldAccount.username == user
                    && oldAccount.password == password
                    && oldAccount.transport == sipTransport.value
                    && oldAccount.contactDetails == "") {
                log("PrepareRegistration: Reusing account(#$currentAccountId): ${oldAccount.username}:***@${oldAccount.sipDomain}-${AbtoPhoneCfg.SignalingTransportType.getTypeByValue(oldAccount.transport)}")
            } else {
                abto.config.setSignallingTransport(sipTransport)
                abto.config.setContactDetails("")

                // Add and init new account
                val accId = abto.config.addAccount(sipDomain, null, user, password, null,
                        customContactDetails, expires, replaceExisting, enableKeepAlive)
                val account = abto.config.getAccount(accId)

                log("PrepareRegistration: AddAccount(#$accId) ${account.username}:***@${account.sipDomain}-${AbtoPhoneCfg.SignalingTransportType.getTypeByValue(account.transport)}")
            }
        }
    }

    internal var shouldLog = true

    /**
     * The call being tracked. The dial path, handleIntent and onCallConnected set it, and the SDK
     * callbacks and onFinish read it; no code here sets it back to null.
     */
    var call: SIPCall? = null

    @SuppressLint("CheckResult")
    override fun dial(number: ContactNumber): Single<Boolean> {
        return Single.fromCallable {
            if (config is VoipConfig.Enabled && number.type == ContactType.Internal) {
                dial(number.internalNumber)
                true
            } else {
                false
            }
        }
    }

    /**
     * Accepts a number made only of digits or a "sip:" address.
     * A "sip:" address without "@" gets the account's domain appended.
     */
    private fun dial(number: String) {
        // Dial number

        if (number.isNullOrBlank()) return
        // Domain of the current account; it is appended to digit-only numbers and to "sip:"
        // addresses that lack "@".
        val defaultDomain = abto.config.getAccountDomain(abto.currentAccountId)

        // Without an account domain, only numbers that already contain "@" can go on; the others
        // are logged and dropped with no state pushed.
        if (defaultDomain.isEmpty() && !number.contains("@")) {
            Log.d("Specify remote side address as 'number@domain:port'")

            return
        }

        // The display number is looked up lazily, so only the "sip:" branch calls phoneHelper.
        val internalNumberSurrogate = lazy { phoneHelper.getSipDisplayNumber(number) }
        // Examples with account domain D: "1234" gives outNumber "\"1234\" <sip:1234@D>" and
        // target "1234"; "<sip:1234>" loses its last character and becomes "<sip:1234@D>";
        // "sip:5@x" is used unchanged. Anything else, such as "+1234", throws.
        val (outNumber, targetNumber) = when {
            number.isNotEmpty() && number.all { it.isDigit() } -> {
                "\"" + number + "\" <sip:" + number + "@" + defaultDomain + ">" to number
            }
            number.contains("sip:") -> {
                if (number.contains("@"))
                    number to internalNumberSurrogate.value
                else
                    number.dropLast(1) + "@" + defaultDomain + ">" to internalNumberSurrogate.value
            }
            else -> {
                throw IllegalStateException("Unsupported number $number!")
            }
        }

        // The outgoing address must contain a domain
        if (!outNumber.contains("@")) {
            throw IllegalStateException("Invalid format! '$outNumber'")
        }

        // The false flag marks the call as outgoing.
        val call = SIPCall(false, outNumber, targetNumber)
        try {
            resetSpeakerAndMic()
            // The call is stored before startCall so that SDK callbacks reading `call` find it.
            // OutConnecting is pushed only after the start succeeds; a RemoteException instead
            // ends the same call as OutDisconnectedError.
            this.call = call
            abto.startCall(outNumber, abto.currentAccountId)
            pushState(CallState.OutConnecting(this, call))

            FBLogger.log("Calling " + call.otherNumber)
        } catch (remoteException: RemoteException) {
            Log.w("dial", remoteException)
            pushState(CallState.OutDisconnectedError(this, call, remoteException))
        }
    }

    @SuppressLint("CheckResult")
    override fun answer(call: GenericCall) {
        resetSpeakerAndMic()
        abto.answerCall(200, false)
        pushState(CallState.InConnecting(this, call))
    }

    @SuppressLint("CheckResult")
    override fun reject(call: GenericCall) {
        abto.rejectCall()
        pushState(CallState.InRejected(this, call))
    }

    override fun disconnectIncomingCall(call: GenericCall) {
        // The state is pushed right after hangUp without waiting for the SDK; onCallDisconnected
        // acts later only if the state is then Disconnectable.
        abto.hangUp()
        pushState(CallState.InDisconnected(this, call))
    }

    override fun disconnectOutgoingCall(call: GenericCall) {
        abto.hangUp()
        pushState(CallState.OutDisconnected(this, call))
    }

    /**
     * Sends each character as its own tone, in order; an empty string sends nothing.
     */
    override fun sendDigits(call: GenericCall, digits: String) {
        for (digit in digits) {
            abto.sendTone(digit)
        }
    }

    /**
     * Starts false and is updated by the onSpeaker setter and by resetSpeakerAndMic.
     */
    override val isOnSpeaker: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * The getter reads the subject, which always holds a value because it was created with a
     * default. The setter updates the subject first, then the SDK.
     */
    private var onSpeaker: Boolean
        get() {
            return isOnSpeaker.value!!
        }
        set(value) {
            isOnSpeaker.onNext(value)

            abto.setSpeakerphoneOn(value)
        }

    override val isMuted: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Same pattern as onSpeaker: the subject holds the value, and the setter pushes it to both the
     * subject and the SDK microphone.
     */
    private var muted: Boolean
        get() {
            return isMuted.value!!
        }
        set(value) {
            isMuted.onNext(value)
            abto.setMicrophoneMute(value)

        }

    /**
     * Flips the subject's last value, so the result relies on the subject matching the SDK.
     */
    override fun toggleSpeaker() {
        this.onSpeaker = !onSpeaker
    }

    override fun toggleMute() {
        this.muted = !muted
    }

    /**
     * Does nothing; the SDK is torn down through abto.destroy in the config listener and in
     * initAbto's cancellation.
     */
    override fun destroy() {}

    /**
     * Hangs up only when the SDK reports a call in progress (id > 0) and a call is tracked. The
     * SDK, not the call object, decides whether the call is incoming.
     */
    override fun onFinish() {
        val currentCall = call

        if (abto.activeCallIdInProgress > 0 && currentCall != null) {
            if (abto.isIncomingCall(abto.activeCallIdInProgress)) {
                Log.r(TAG, "OnFinish. Will disconnectIncomingCall")
                disconnectIncomingCall(currentCall)
            } else {
                Log.r(TAG, "OnFinish. Will disconnectOutgoingCall")
                disconnectOutgoingCall(currentCall)
            }
        }
    }

    /**
     * Builds an incoming SIPCall with phoneHelper's display number and, when given, the SDK call
     * id.
     */
    private fun incomingSipCall(otherNumber: String, activeCallId: Int? = null): SIPCall {
        return SIPCall(true, otherNumber, phoneHelper.getSipDisplayNumber(otherNumber), activeCallId)
    }

    @SuppressLint("CheckResult")
    override fun handleIntent(intent: Intent?): Single<Boolean> {
        return Single.fromCallable({
            if (intent == null) {
                return@fromCallable false
            }
            log(intent.toString() + ": " + intent.extras.toDescriptiveString())

            if (ACTION_INCOMING_CALL == intent.action) {
                val remoteContact = intent.getStringExtra("remote_contact")

                call = SIPCall(true, remoteContact, phoneHelper.getSipDisplayNumber(remoteContact))
                pushState(CallState.InRinging(this, call!!))

                return@fromCallable true
            } else return@fromCallable false
        })
    }

    /**
     * Called before each dial and answer. The speaker is on only for tablets and the microphone is
     * unmuted, written to both subjects and the SDK.
     */
    private fun resetSpeakerAndMic() {
        val speaker = CFApp.isTablet()
        isOnSpeaker.onNext(speaker)
        abto.setSpeakerphoneOn(speaker)

        isMuted.onNext(false)
        abto.setMicrophoneMute(false)

        log("microphoneLevel: ${abto.microphoneLevel}, speakerVolume: ${abto.speakerLevel}")
    }

    /**
     * Emits the state. After any Disconnected or DisconnectedError, a 2-second timer moves to Idle
     * only if the state is still disconnected when it fires. Example: OutDisconnected followed one
     * second later by InRinging leaves InRinging in place when the timer fires.
     */
    internal fun pushState(newState: CallState) {
        state.onNext(newState)
        if (newState is CallState.Disconnected || newState is CallState.DisconnectedError) {
            Completable
                    .timer(2, TimeUnit.SECONDS)
                    .doOnComplete({
                        log("[pushState Disconnected] ${state.value} -> Idle")
                        if (state.value is CallState.Disconnected || state.value is CallState.DisconnectedError) {
                            pushState(CallState.Idle(this@SIPManager))
                        }
                    })
                    .logSubscribe(TAG, "pushState Disconnected -> Idle")
                    .logDispose(TAG, "pushState Disconnected -> Idle")
                    .subscribe(Functions.EMPTY_ACTION, logError(TAG, "pushState Disconnected -> Idle"))
        }
    }

    private fun log(msg: String) {
        Log.i(TAG, msg)
    }

    /**
     * Incoming calls reuse the tracked call or build one from the SDK's active call id. Outgoing
     * calls need a tracked call (checkNotNull throws otherwise) and take the SDK's remoteContact
     * as otherNumber. The result is stored before InConnected or OutConnected is pushed, and
     * callLog then stamps the pickup time.
     */
    override fun onCallConnected(remoteContact: String) {
        log("onCallConnected[$remoteContact] [call:$call]")

        val call: SIPCall
        val incomingCall = abto.isIncomingCall(abto.activeCallId)

        if (incomingCall) {
            call = this.call ?: incomingSipCall(remoteContact, abto.activeCallId)
        } else {
            call = checkNotNull(this.call) { "Outgoing call but `call` is null!" }.copy(otherNumber = remoteContact)
        }

        this.call = call

        if (incomingCall) {
            pushState(CallState.InConnected(this, call))
        } else {
            pushState(CallState.OutConnected(this, call))
        }
    }

    @SuppressLint("CheckResult")
    override fun onCallDisconnected(remoteContact: String, callId: Int, statusCode: Int) {
        log("onCallDisconnected[$remoteContact, $callId, Status:$statusCode, state:${state.value}]")

        if (state.value !is CallState.Disconnectable) return

        if (call == null) {
            Log.w(TAG, "Call is null!")
        }

        if (abto.isIncomingCall(callId)) {
            pushState(CallState.InDisconnected(this, call))
        } else {
            pushState(CallState.OutDisconnected(this, call))
        }
    }

    /**
     * Only logs the hold state; holding doesn't change the call state.
     */
    override fun onCallHeld(holdState: OnCallHeldListener.HoldState) {

        log("onCallHeld: ${when (holdState) {

            OnCallHeldListener.HoldState.LOCAL_HOLD -> "Local Hold"
            OnCallHeldListener.HoldState.REMOTE_HOLD -> "Remote Hold"
            OnCallHeldListener.HoldState.ACTIVE -> "Active"

            else -> "onCallHeld:Other -> ${holdState.value}:${holdState.name}"
        }}")
    }

    /**
     * Accepts 100, 180 and 183 and throws IllegalStateException for any other code. Only 180 on an
     * outgoing call changes the state, to OutRinging. `call` is lazy, so a missing call throws
     * only on that path.
     */
    override fun onRemoteAlerting(accId: Long, statusCode: Int) {

        val isIncomingCall = abto.isIncomingCall(abto.activeCallId)
        log("IsIncomingCall? $isIncomingCall")

        val statusMessage = when (statusCode) {
            100 -> {
                "Trying"
            }
            180 -> {
                if (isIncomingCall) "Ringing" else "Calling"
            }
            183 -> {
                "Session in progress"
            }
            else -> {
                throw IllegalStateException("Invalid status code $statusCode")
            }
        }
        log("onRemoteAlerting-status: $statusMessage")

        val call: SIPCall by lazy { this.call ?: throw IllegalArgumentException("Call is null!") }
        when (statusCode) {
            100 -> {
            }
            180 -> {
                if (!isIncomingCall) {
                    pushState(CallState.OutRinging(this, call))
                }
            }
            183 -> {
            }
            else ->
                throw IllegalStateException("Invalid status code $statusCode")
        }
    }

    /**
     * Only logs the tone; the call state stays as it is.
     */
    override fun onToneReceived(tone: Char) {
        log("DTMF received: $tone")
    }

    /** What the call state means for SIP calls; the Enabled ones (and a ringing call) offer Internal calls. */
    private enum class VoipFeatures { DisabledDetail, DisabledSIP, None, EnabledCall, EnabledActiveCall, EnabledActiveCallWithConnecting, IncomingCallRing }

    /**
     * Used for status 503 in onCallError; the message is prefixed with "Destination Unavailable.".
     */
    class DestinationUnreachableException(msg: String) : Exception("Destination Unavailable. $msg")

    // endregion

    // region Public Actions to be used by others

    fun restartSIP(): Completable {
        /**
         * Nothing runs until the returned Completable is subscribed. It sets a Disabled config, so
         * the state turns Disabled and, if an Enabled config came earlier, the config listener
         * destroys the SDK. After 5 seconds it disposes the config updater and then subscribes a
         * new one, in that order, so only one updater feeds config at a time.
         */
        return Completable
                .fromAction({ config = VoipConfig.Disabled("Restarting…") })
                .delay(5, TimeUnit.SECONDS)
                .doOnComplete({
                    sipDisposable.dispose()
                })
                .doOnComplete({
                    // Same pipeline as the sipDisposable initializer: a new subscription to
                    // sipObservable, whose values set config again.
                    sipDisposable = sipObservable
                            .ignoreElements()
                            .doOnError(logError(TAG, "SIP Config updater"))
                            .retry()
                            .logSubscribe(TAG, "SIP Config updater")
                            .logDispose(TAG, "SIP Config updater")
                            .subscribe(logCompleted(TAG, "SIP Config updater"), logError(TAG, "SIP Config updater"))
                })

    }

    /**
     * Returns the superclass result unchanged; the action "sip.incoming_call" also calls
     * OnIncomingCall with "test" as the contact and startId as the id.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log("onStartCommand called")
        return super.onStartCommand(intent, flags, startId).also {
            if (intent?.action == "sip.incoming_call") {
                OnIncomingCall("test", startId.toLong())
            }
        }
    }
    // endregion

    /**
     * Listens to configSubject, processes and creates a statemachine with each new value
     */
    val configListenerDisposable: Disposable = configSubject
            .distinctUntilChanged()
            .debugLog(TAG, "Master StateMachine: New Config")
            .doOnNext({
                // Runs before skipWhile, so every Disabled value, the initial default included,
                // pushes a Disabled state with the config's toString.
                if (it is VoipConfig.Disabled) {
                    pushState(CallState.Disabled(this@SIPManager, it.toString()))
                }
            })
            .skipWhile({ it is VoipConfig.Disabled })
            .switchMapCompletable({ config ->
                if (config is VoipConfig.Disabled) {
                    // Reached only by a Disabled config that follows an Enabled one, because
                    // skipWhile drops leading Disabled values. The branch destroys the SDK and
                    // waits until the next Enabled config switches to enabledStateMachine and
                    // disposes it. distinctUntilChanged keeps an equal config from restarting
                    // either branch, and the whole chain subscribes as soon as the service is
                    // constructed.
                    log("abto.destroy()")
                    abto.destroy()
                    Completable.never()
                } else {
                    // SM Updates
                    enabledStateMachine
                }
            })
            .doOnError(logError(TAG, "New Master StateMachine"))
            .retryWithFlowable(TAG, "New Master StateMachine", TimeUnit.MILLISECONDS)
            .logSubscribe(TAG, "New Master StateMachine")
            .logDispose(TAG, "New Master StateMachine")
            .subscribe(logCompleted(TAG, "New Master StateMachine"), logError(TAG, "New Master StateMachine"))

    /**
     * Built once from EnabledStateMachine(this) and subscribed again on each switch to an Enabled
     * config. The lazy delegate exists before sipDisposable subscribes further down.
     */
    private val enabledStateMachine: Completable by lazy { EnabledStateMachine(this)() }

    /**
     * Maps each state to a VoipFeatures value plus detail text, drops repeats and turns the result
     * into the feature list. Branch order matters: InDisconnected and OutDisconnected are matched
     * before the general Disconnected, so they give EnabledActiveCall while other Disconnected
     * states give EnabledCall.
     */
    override val features: Observable<List<VoipFeature>> by lazy {
        state
                .map({
                    when (it) {
                        is CallState.Disabled -> {
                            VoipFeatures.DisabledDetail to it.description
                        }
                        is CallState.Idle -> {
                            VoipFeatures.EnabledCall to null
                        }
                        is CallState.InRinging -> {
                            // An InRinging whose call isn't incoming gives None, with the state
                            // text as detail.
                            if (it.call.isIncoming) {
                                VoipFeatures.IncomingCallRing to null
                            } else {
                                VoipFeatures.None to "Incoming Call Ring for Not Incoming?\n" + it.toString()
                            }
                        }
                        is CallState.InMissed,
                        is CallState.InDisconnected,
                        is CallState.OutDisconnected,
                        is CallState.InConnected,
                        is CallState.OutConnected -> {
                            VoipFeatures.EnabledActiveCall to null
                        }
                        is CallState.OutConnecting,
                        is CallState.OutRinging,
                        is CallState.InConnecting -> {
                            VoipFeatures.EnabledActiveCallWithConnecting to null
                        }
                        is CallState.Disconnected -> {
                            VoipFeatures.EnabledCall to null
                        }
                        is CallState.InRejected -> {
                            VoipFeatures.EnabledCall to null
                        }
                        is CallState.DisconnectedError -> {
                            VoipFeatures.DisabledDetail to "Error ${it.error.message}"
                        }
                        is CallState.RegistrationError -> {
                            VoipFeatures.DisabledSIP to "SIP Registration Error: ${it.error.message}"
                        }
                        else -> {
                            // Any state not listed above, CallState.Disabled aside, falls back to
                            // DisabledDetail with the state text.
                            VoipFeatures.DisabledDetail to "Unexpected call state $it"
                        }
                    }
                })
                .distinctUntilChanged()
                .map(featureListMapper())
    }

    /** The Internal feature while SIP can call, is on a call or rings (see [InternalFeatureListMapper]). */
    private fun featureListMapper() = Function<Pair<VoipFeatures, String?>, List<VoipFeature>> { (feature, _) ->
        InternalFeatureListMapper.apply(feature.name.startsWith("Enabled") || feature == VoipFeatures.IncomingCallRing)
    }

    /**
     * Do init configuration for Abto Phone
     */
    internal val initAbto: Observable<Boolean> = Observable
            .create<Boolean>({ emitter ->
                log("RegistrationInit ABTO")

                // Collects every listed permission that isn't granted. If any are missing, the
                // RuntimeException becomes the stream's error through Observable.create, before
                // anything is configured.
                listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.USE_SIP)
                        .mapNotNull { if (ContextCompat.checkSelfPermission(CFApp.storedContext, it) == PackageManager.PERMISSION_GRANTED) null else it }
                        .takeIf(List<String>::isNotEmpty)?.let {
                            throw RuntimeException("Missing permissions! " + it.joinToString())
                        }

                // TCP only for an Enabled config with sipTcpTransport; otherwise configure gets
                // false.
                val currentConfig = configSubject.value
                registrationManager.configure((currentConfig as? VoipConfig.Enabled)?.sipTcpTransport ?: false)

                setAbtoListeners()

                log("abto.initialize(true)")
                // An IllegalStateException from initialize is logged but not rethrown, and true is
                // still emitted; the init result itself comes through abtoInitState.
                try {
                    abto.initialize(true)
                } catch (e: IllegalStateException) {
                    Log.e("Can't init ABTO")
                }

                emitter.onNext(true)

                // replayingShare keeps one upstream for all subscribers, so the SDK is destroyed
                // only after the last subscriber has gone.
                emitter.setCancellable {
                    abto.destroy()
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .replayingShare()

    /**
     * Each state change re-reads config's requiredWifis, which is empty unless the config is
     * Enabled. Only a changed list lets switchMap drop the old WiFi watch and start
     * ConnectedWifiRequirement on the new list.
     */
    internal val wifiRequirement: Observable<Boolean> = state
            .map({ (config as? VoipConfig.Enabled)?.requiredWifis ?: listOf() })
            .distinctUntilChanged()
            .switchMap(ConnectedWifiRequirement)
            .distinctUntilChanged()

    /**
     * Folds the states into the open call-log entry, starting with none. InRinging and
     * OutConnecting open an entry; InConnected and OutConnected stamp the pickup time, or open an
     * entry if none exists; a Disconnected state writes the entry with its duration and closes it.
     * Example: a call picked up and then disconnected 125 s later is written with duration 125.
     * Without a pickup, the duration counts from the entry's creation time.
     */
    val callLog: Disposable = state
            .scan(Result.success<CallLogEntry?>(null), BiFunction<Result<CallLogEntry?>, CallState, Result<CallLogEntry?>> { result, callState ->
                var entry = result.getOrNull()
                log("CALL LOG UPDATER $callState, $result")
                when (callState) {
                    is CallState.InRejected -> {
                        // InRejected and InMissed report the open entry as missed, the second with
                        // an extra true flag, and close it.
                        phoneHelper.missedCallEvent(entry!!)
                        entry = null
                    }
                    is CallState.InMissed -> {
                        phoneHelper.missedCallEvent(entry!!, true)
                        entry = null
                    }
                    is CallState.Disconnected -> {
                        // A Disconnected state with no open entry still writes a zero-length entry
                        // for InDisconnected and OutDisconnected calls that have a number; other
                        // Disconnected kinds write nothing.
                        if (entry == null) {
                            Log.w(TAG, "Call Log", RuntimeException("No entry??"))
                            val type = when (callState) {
                                is CallState.InDisconnected -> CallLogType.Incoming
                                is CallState.OutDisconnected -> CallLogType.Outgoing
                                else -> null
                            }
                            if (type != null) {
                                val call = when (callState) {
                                    is CallState.InDisconnected -> callState.call
                                    is CallState.OutDisconnected -> callState.call
                                    else -> null
                                }
                                call?.otherNumber?.let {
                                    phoneHelper.pickedUpCallEvent(CallLogEntry(phoneHelper.InternalContact(it), type, Date(), 0))
                                }
                            }
                        } else {
                            // The pickup time, or, for a call never picked up, the entry's
                            // creation Date converted to the system zone.
                            val pickupTimestamp = entry.pickupTimestamp
                                    ?: DateTimeUtils.toInstant(entry.timestamp).atZone(ZoneId.systemDefault()).toOffsetDateTime()
                            val duration = Duration.between(pickupTimestamp, OffsetDateTime.now())
                            phoneHelper.pickedUpCallEvent(entry.copy(duration = duration.seconds))
                        }
                        entry = null
                    }
                    is CallState.InRinging -> {
                        entry = CallLogEntry(phoneHelper.InternalContact(callState.call.otherNumber), CallLogType.Incoming, Date(), 0)
                    }
                    is CallState.OutConnecting -> {
                        entry = CallLogEntry(phoneHelper.InternalContact(callState.call.otherNumber), CallLogType.Outgoing, Date(), 0)
                    }
                    is CallState.InConnected -> {
                        entry = entry?.copy(pickupTimestamp = OffsetDateTime.now())
                                ?: CallLogEntry(phoneHelper.InternalContact(callState.call.otherNumber), CallLogType.Incoming, Date(), 0)
                    }
                    is CallState.OutConnected -> {
                        entry = entry?.copy(pickupTimestamp = OffsetDateTime.now())
                                ?: CallLogEntry(phoneHelper.InternalContact(callState.call.otherNumber), CallLogType.Outgoing, Date(), 0)
                    }
                }
                Result.success(entry)
            })
            .logSubscribe(TAG, "CallLog")
            .subscribe(logNext(TAG, "CallLog"), logError(TAG, "CallLog"), logCompleted(TAG, "CallLog"))

    /**
     * Pairs the latest sipSettings and fcmToken, waits for the first non-null settings and maps
     * each pair to a VoipConfig with VoipConfigMapper. switchMapSingle cancels a pending mapping
     * when a newer pair arrives. Each result is assigned to `config`.
     */
    private val sipObservable: Observable<VoipConfig> =
            Observables.combineLatest(
                    phoneHelper.sipSettings,
                    phoneHelper.fcmToken
            ) { a, b -> a to b }
                    .skipWhile({ (e, _) -> e == null })
                    .switchMapSingle(VoipConfigMapper)
                    .doOnNext { config = it }

    /**
     * Subscribes during construction, so it must stay below sipObservable: property initializers
     * run in declaration order. retry resubscribes after any error with no limit, and restartSIP
     * replaces this subscription.
     */
    private var sipDisposable: Disposable = sipObservable
            .ignoreElements()
            .doOnError(logError(TAG, "SIP Config updater"))
            .retry()
            .logSubscribe(TAG, "SIP Config updater")
            .logDispose(TAG, "SIP Config updater")
            .subscribe(logCompleted(TAG, "SIP Config updater"), logError(TAG, "SIP Config updater"))
}

/**
 * Formats the profile as user:password@domain-TRANSPORT, taking the transport name from
 * getTypeByValue.
 */
fun SipProfile.toAccountString(): String {
    return "$username:$password@$sipDomain-${AbtoPhoneCfg.SignalingTransportType.getTypeByValue(transport)}"
}
