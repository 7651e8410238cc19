/*
 * Wraps the Twilio Voice SDK behind VoipInterface and keeps one BehaviorSubject of CallState that
 * callers observe. The constructor subscribes to a combined stream of internet status,
 * registration status, remaining call time and that same state, and each snapshot decides the next
 * state: no internet, registration, idle, ending a paid call whose time ran out, returning to idle
 * after a disconnect, or replaying a pending intent. Outgoing calls go through dial, which waits
 * for a valid registration token before calling Voice.call. Incoming invites arrive through
 * handleIntent, then Voice.handleMessage, then onCallInvite, and are answered or rejected from
 * there. SDK callbacks onConnected and onDisconnected move the state, start and stop the
 * countdown, and build and save the call log entry; reset clears speaker, mute and the pending
 * invite after each call.
 */
package com.zalletra.voip.twilio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.format.DateUtils
import com.renleren.extensions.logCompleted
import com.renleren.extensions.logError
import com.renleren.extensions.logNext
import com.renleren.extensions.logSubscribe
import com.renleren.utils.Log
import com.zalletra.GuestPreferences
import com.zalletra.NetworkObservable
import com.zalletra.guest.twilio.TwilioRegistration
import com.zalletra.guest.twilio.TwilioRegistrationManager
import com.zalletra.voip.CallLogEntry
import com.zalletra.voip.CallLogType
import com.zalletra.voip.CallState
import com.zalletra.voip.ContactNumber
import com.zalletra.voip.ContactType
import com.zalletra.voip.FBLogger
import com.zalletra.voip.GenericCall
import com.zalletra.voip.IPhoneHelper
import com.zalletra.voip.PhoneActivity
import com.zalletra.voip.PhoneHelper
import com.zalletra.voip.RemainingTime
import com.zalletra.voip.VoipConfig
import com.zalletra.voip.VoipFeature
import com.zalletra.voip.VoipInterface
import com.twilio.voice.Call
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.MessageException
import com.twilio.voice.MessageListener
import com.twilio.voice.Voice
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import org.apache.commons.lang3.StringUtils
import java.util.Date
import java.util.concurrent.TimeUnit

class TwilioManager(val context: Context,
		    var intent: Intent?,
		    val phoneHelper: IPhoneHelper) : Call.Listener, MessageListener, VoipInterface {

	/**
	 * Starts as Disabled("Init"). The init pipeline observes this subject too, so each onNext here
	 * runs that pipeline again; its branches check the current state so that they do not publish
	 * the same state repeatedly.
	 */
	override val state: BehaviorSubject<CallState> = BehaviorSubject.createDefault<CallState>(CallState.Disabled(this, "Init"))

	override var config: VoipConfig = VoipConfig.Disabled()
		set(value) {
			// Only the Disabled and Enabled configs publish a state; any other VoipConfig subtype
			// is just stored.
			field = value
			if (value is VoipConfig.Disabled) {
				state.onNext(CallState.Disabled(this))
			}
			else if (value is VoipConfig.Enabled) {
				state.onNext(CallState.Registration(this, value))
			}
		}

	/**
	 * The !! throws during construction if phoneHelper has no device id.
	 */
	val registrationManager = TwilioRegistrationManager(phoneHelper.deviceId!!, context)

	/**
	 * Emits the two features when the state leaves Disabled and an empty list when it returns to
	 * Disabled. distinctUntilChanged stops the many transitions between enabled states from
	 * emitting again.
	 */
	override val features: Observable<List<VoipFeature>> by lazy {
		state
				.map { it !is CallState.Disabled }
				.distinctUntilChanged()
				.map { if (it) listOf(VoipFeature.External(), VoipFeature.ZalleTraPhone()) else listOf<VoipFeature>() }
	}

	/**
	 * True while an incoming invite is ringing. The CANCELED branch only rejects an invite when
	 * this is true.
	 */
	private val bsCalling: BehaviorSubject<Boolean> by lazy { BehaviorSubject.createDefault(false) }
	private val speaker = TwilioSpeaker(context)
	private val mute = Mute()
	/**
	 * Built in onConnected and completed and saved in onDisconnected. Its timestamp also decides
	 * whether a quick drop counts as unreachable.
	 */
	private var log: CallLogEntry? = null
	private val disposables = CompositeDisposable()
	/**
	 * Set only by disconnect, which is true for hangup, and cleared by reset. It keeps a
	 * user-ended outgoing call out of the error state.
	 */
	private var userHangup = false
	val callInviteExtra = "callInvite"
	/**
	 * Holds the most recent invite of any state, including null, while activeIncomingCallInvite
	 * only holds the invite that is currently ringing.
	 */
	private var activeInvite: CallInvite? = null
	private var activeCall: Call? = null
	private var activeIncomingCallInvite: CallInvite? = null
	/**
	 * Set when dial starts a call. The outgoing paths of onConnected and onDisconnected
	 * dereference it with !!.
	 */
	private var outCall: TwilioOutCall? = null

	data class TwilioStatus(val hasInternet: Boolean,
				val registration: TwilioRegistration,
				val timeRemainingTime: RemainingTime,
				val callState: CallState) {

		override fun toString(): String {
			// The when lists every registration kind, so it needs no else. Example output:
			// "TwilioStatus(internet=true, registration=Valid, ..., state=...)".
			val registrationStr = when (registration) {
				is TwilioRegistration.Valid -> "Valid"
				is TwilioRegistration.Pending -> "Pending"
				is TwilioRegistration.Failed -> "Failed"
				is TwilioRegistration.Error -> "Error"
				TwilioRegistration.INVALID -> "INVALID"
				TwilioRegistration.PREPARING -> "PREPARING"
			}
			return "TwilioStatus(internet=$hasInternet, registration=$registrationStr, $timeRemainingTime, state=$callState)"
		}
	}

	init {
		// combineLatest emits nothing until all four sources have emitted. After that it emits a
		// new snapshot whenever any one of them changes.
		Observables
				.combineLatest(
						NetworkObservable.internetConnectionObservable.toObservable(),
						registrationManager.status,
						phoneHelper.timeRemainingObs,
						state,
						::TwilioStatus
				)
			.doOnNext { (hasInternet, registration, timeRemainingTime, currentState) ->
				when {
					// The branches are tested in order, so losing internet overrides every other
					// case, even an active call.
					!hasInternet -> {
						// Has no internet, go to 'Idle (No Internet)'
						if (currentState !is CallState.IdleNoInternet) {
							state.onNext(CallState.IdleNoInternet(this))
						}
					}
					currentState is CallState.IdleNoInternet -> {
						// Leaving II, go to idle or no time left or etc
						state.onNext(when {
							// Example: internet returns with a registered device but canCall is
							// false, so the state becomes IdleNoTimeLeft instead of Idle.
							registration.registered -> when {
								timeRemainingTime.canCall -> CallState.Idle(this)
								else -> CallState.IdleNoTimeLeft(this)
							}
							else -> CallState.Registration(this, VoipConfig.Enabled())
						})
					}
					// Any state outside registration that meets an INVALID registration goes back
					// to Registration, and the next branch then starts registering.
					currentState !is CallState.Registration && registration is TwilioRegistration.INVALID -> {
						// Needs Registrations but has no registration,
						// back to config-enabled and next, config-registering
						state.onNext(CallState.Registration(this, VoipConfig.Enabled()))
					}
					currentState is CallState.Registration -> {
						// INVALID triggers register(). The resulting status change emits again,
						// and Valid then moves the state to Idle. Statuses not listed leave the
						// state unchanged until the next emission.
						when (registration) {
							is TwilioRegistration.INVALID -> registrationManager.register()
							is TwilioRegistration.Valid -> state.onNext(CallState.Idle(this))
							is TwilioRegistration.Failed -> state.onNext(CallState.Error(this, registration.error))
							is TwilioRegistration.Error -> state.onNext(CallState.Error(this, registration.error))
						}
					}
					else -> {
						// Only paid outgoing calls are cut off when time runs out; free calls
						// carry on.
						if (!timeRemainingTime.canCall
								&& currentState is CallState.OutDisconnectable
								&& currentState is CallState.OutState
								&& !(currentState as CallState.OutDisconnectable).call.isFree) {
							Log.i(TAG, "Call Time Expired! Disconnecting call!")
							(currentState as CallState.OutDisconnectable).disconnect()
						}

						// A finished call stays in Disconnected or DisconnectedError for 2 seconds
						// before the state goes back to Idle.
						if (currentState is CallState.Disconnected) {
							Observable.timer(2, TimeUnit.SECONDS).subscribe {
								state.onNext(CallState.Idle(this))
							}
						}
						else if (currentState is CallState.DisconnectedError) {
							Observable.timer(2, TimeUnit.SECONDS).subscribe {
								state.onNext(CallState.Idle(this))
							}
						}

						// An intent given to the constructor is held until the first Idle state,
						// then cleared so that it is handled only once.
						if (intent != null && currentState is CallState.Idle) {
							handleIntent(intent).subscribe({ Log.i(TAG, "handleIntent: $it") }, { Log.w(TAG, "handleIntent", it) })
							intent = null
						}
					}
				}
			}
			.logSubscribe(TAG, "Twilio State")
			.subscribe(
					logNext(TAG, "Twilio State"),
					logError(TAG, "Twilio State"),
					logCompleted(TAG, "Twilio State")
			)
	}

	/**
	 * Returns false without dialing when the config is Disabled or the number is Internal. True
	 * only means dialing began; the outcome arrives through state.
	 */
	override fun dial(number: ContactNumber): Single<Boolean> {
		return Single.fromCallable {
			if (config !is VoipConfig.Disabled
					&& number.type != ContactType.Internal) {
				dial(makeOutCallObj(number.internalNumber))
				true
			}
			else {
				false
			}
		}
	}

	private fun dial(call: TwilioOutCall) {
		Log.v(PhoneHelper.TAG, "@ dial $call")
		val deviceId = phoneHelper.deviceId
		// Refuses targets that end with this device's own id. For example,
		// "client:ZalleTraPhoneABC" is refused when the device id is "ABC".
		if (deviceId != null && call.to.endsWith(deviceId)) {
			Log.w(PhoneHelper.TAG, "I'm not calling myself.")
			return
		}

		// Client calls must pass server validation first. An error in the result is thrown, so it
		// reaches the error handler below and the state becomes Error.
		val callIsValid =
				if (call is TwilioOutCall.ToClient) phoneHelper
						.validateZalleTraPhoneCall(call.display)
						.map { r ->
							r.error?.let { throw it }
							r.value == true
						}
				else Observable.just(true)


		// Waits for the first pair in which validation is true and registration is Valid, then
		// takes that registration's access token.
		Observables.combineLatest(callIsValid,
				registrationManager.status)
				.filter { (validCall, reg) -> validCall && reg is TwilioRegistration.Valid }
				.firstOrError()
				.map { (_, regVal) -> (regVal as TwilioRegistration.Valid).accessToken }
				.subscribe({ accessToken ->
					if (call.isFree ||
							phoneHelper.timeRemainingObs.value!!.canCall) {
						Log.i(PhoneHelper.TAG, "@ dial, system ready: $call")
						outCall = call
						state.onNext(CallState.OutConnecting(this@TwilioManager, call))
						FBLogger.log("Calling ${call.to}")
						val params = HashMap<String, String>()
						params["To"] = call.to
						params["From"] = "client:${phoneHelper.deviceId}"
						activeCall = Voice.call(context.applicationContext, accessToken, params, this@TwilioManager)
						call.sendAnalytics()
					}
					else {
						Log.i(PhoneHelper.TAG, "@ dial, system ready: $call - CALL TIME EXPIRED")
					}
				}, { err ->
					Log.w(PhoneHelper.TAG, "Error on subscription DIAL", err)
					state.onNext(CallState.Error(this, err))
				})
	}

	/**
	 * The default treats anything starting with "client:" or "ZalleTraPhone" as an app client. For
	 * example, "ZalleTraPhone42" and "42" with isPhoneNumber false both become
	 * "client:ZalleTraPhone42", while other strings are formatted as phone numbers and become
	 * ToPhone.
	 */
	private fun makeOutCallObj(contact: String,
				   isPhoneNumber: Boolean = !contact.startsWith("client:") && !contact.startsWith("ZalleTraPhone")) : TwilioOutCall {
		val formattedNumber = if (isPhoneNumber) PhoneNumberUtils.formatNumber(contact) else contact.trim()
		return if (isPhoneNumber) TwilioOutCall.ToPhone(formattedNumber)
		else {
			check(!isPhoneNumber) { "Error" }
			TwilioOutCall.ToClient(if (!formattedNumber.startsWith("client:"))
				"client:${StringUtils.prependIfMissing(formattedNumber, "ZalleTraPhone")}"
			else formattedNumber)
		}

	}

	override fun answer(call: GenericCall) {
		// If the call is not an InCallInvite, this falls back to the invite that is currently
		// ringing.
		answer((call as? InCallInvite)?.callInvite ?: activeIncomingCallInvite)
	}

	/**
	 * A null invite does nothing. Both public callers pass an argument explicitly, so the default
	 * is only used when no argument is given.
	 */
	private fun answer(invite :CallInvite? = activeInvite) {
		if (invite != null) {
			// The accepted Call is stored so that mute and disconnect act on it. The state stays
			// InConnecting until onConnected fires.
			activeCall = invite.accept(context, this@TwilioManager)
			state.onNext(CallState.InConnecting(this@TwilioManager, InCallInvite(invite)))
			FBLogger.log("Accepted call from ${invite.from}")
		}
	}

	override fun reject(call: GenericCall) {
		reject((call as? InCallInvite)?.callInvite ?: activeIncomingCallInvite)
	}

	private fun reject(invite :CallInvite? = activeInvite) {
		if (invite != null) {
			invite.reject(context)
			FBLogger.log("Rejected call from ${invite.from}")
			state.onNext(CallState.InDisconnected(this@TwilioManager, InCallInvite(invite)))
			activeCall = null
			activeIncomingCallInvite = null
			bsCalling.onNext(false)

			// A rejected invite is recorded as a missed call with zero duration.
			phoneHelper.missedCallEvent(CallLogEntry(gpOrExternalContactNumber(invite.from), CallLogType.Missed, Date(), 0))
		}
	}

	/**
	 * The call argument is ignored here and in disconnectOutgoingCall; both end the current call
	 * as a user hangup.
	 */
	override fun disconnectIncomingCall(call: GenericCall) {
		hangup()
	}

	override fun disconnectOutgoingCall(call: GenericCall) {
		hangup()
	}

	/**
	 * Uses error code -1. onDisconnected substitutes it for the SDK error when a call drops within
	 * 2 seconds.
	 */
	class DestinationUnreachable : CallException(-1, "Destination is not reachable.", "Not reachable.")

	private fun hangup() {
		disconnect(true)
	}

	private fun disconnect(userHangup: Boolean = false) {

		// Does nothing unless the current state is Disconnectable, and in that case the userHangup
		// flag is not set either.
		if (state.value is CallState.Disconnectable) {
			this.userHangup = userHangup
			activeIncomingCallInvite = null
			bsCalling.onNext(false)

			Log.i(TAG, "Disconnecting...")

			// With a live call, the SDK disconnect triggers onDisconnected, which publishes the
			// state and calls reset. Without one, the state and the reset are handled here
			// directly.
			if (activeCall != null) {
				activeCall?.disconnect()
				activeCall = null
			}
			else {
				if (outCall != null) {
					state.onNext(CallState.OutDisconnected(this, outCall!!))
					outCall = null
				}
				reset()
			}
		}
	}

	override fun sendDigits(call: GenericCall, digits: String) {
		// Throws ClassCastException for a GenericCall that is not a TwilioCall. A TwilioCall with
		// no inner call only logs a warning.
		val internalCall = (call as TwilioCall).call
		if (internalCall == null) {
			Log.w(TAG, RuntimeException("sendDigits without 'call'"))
		}
		internalCall?.sendDigits(digits)
	}

	override val isOnSpeaker: Observable<Boolean> get() = speaker.isOnSpeaker()

	override fun toggleSpeaker() = speaker.toggleSpeaker()

	override val isMuted: Observable<Boolean> get() = mute.isMuted

	override fun toggleMute() = mute.toggleMute()

	/**
	 * Stores the mute flag and applies it to activeCall. reset() unmutes it after each call, so
	 * the next call starts unmuted.
	 */
	inner class Mute {
		val isMuted = BehaviorSubject.createDefault(false)

		fun toggleMute() = set(!isMuted.value!!)

		fun reset() = set (false)

		private fun set(newState: Boolean) {
			isMuted.onNext(newState)
			activeCall?.mute(newState)
		}

	}

	/**
	 * Disposables added through bind are released by onFinish.
	 */
	fun Disposable.bind(): Boolean = disposables.add(this)

	/**
	 * Clears subscriptions first, then ends any call without marking it as a user hangup.
	 */
	override fun onFinish() {
		disposables.clear()
		disconnect()
	}

	/**
	 * Runs only when the Single is subscribed. An incoming-call intent takes priority; otherwise a
	 * "tel:" URI is dialed, for example "tel:123" dials "123" as a phone number. Any other intent
	 * returns false.
	 */
	override fun handleIntent(intent: Intent?): Single<Boolean> {
		return Single.fromCallable({
			Log.i(TAG, "handleIntent")

			if (intent == null) return@fromCallable false

			if (handleIncomingCallIntent(intent)) return@fromCallable true

			val numberStr = intent.dataString
			if (numberStr != null) {
				if (numberStr.startsWith("tel:")) {
					val targetNumber = numberStr.substring(4)
					val call = makeOutCallObj(targetNumber)
					dial(call)

					return@fromCallable true
				}
			}
			return@fromCallable false
		})
	}

	// Returns true if the intent carried an incoming call invite
	private fun handleIncomingCallIntent(intent: Intent?): Boolean {
		// Only the INCOMING_CALL action with the bundle written by setIncomingCallOnIntent
		// qualifies. The SDK parses that bundle and reports back through onCallInvite or onError
		// on this object.
		if (intent?.action != null && ACTION_INCOMING_CALL == intent.action) {
			intent.getBundleExtra(INCOMING_CALL_INVITE)?.let {
				Voice.handleMessage(context, it, this)
				return true
			}
		}
		return false
	}

	/**
	 * Connection failures take the same path as disconnects, so they can end up as error states.
	 */
	override fun onConnectFailure(call: Call?, exception: CallException?) {
		onDisconnected(call, exception)
	}

	override fun onConnected(call: Call?) {
		if (call == null) return

		Log.i(TAG, "onConnected")

		val log: CallLogEntry

		// A non-null from marks the call as incoming, with duration -1 in its log entry. Outgoing
		// calls take their entry from outCall and start the countdown only when the call is not
		// free.
		if (call.from != null) {
			activeCall = call

			state.onNext(CallState.InConnected(this, InCall(call)))

			log = CallLogEntry(gpOrExternalContactNumber(call.from!!),
					CallLogType.Incoming,
					Date(),
					-1)

		}
		else {
			outCall!!.call = call
			state.onNext(CallState.OutConnected(this, outCall!!))

			if (!outCall!!.isFree) {
				phoneHelper.startCountdown()
			}

			log = outCall!!.makeCallLogEntry(phoneHelper)
		}

		this.log = log
	}

	private fun gpOrExternalContactNumber(number: String) : ContactNumber {
		return if (number.startsWith("client:") || number.startsWith("ZalleTraPhone")) phoneHelper.ZalleTraPhoneContact(number) else phoneHelper.ExternalContact(number)
	}

	@Suppress("COMPARISON_TYPE_MISMATCH")
	override fun onDisconnected(call: Call?, exception: CallException?) {
		if (call == null) return

		val isIncoming = call.from != null
		// Example: a call whose log timestamp is 1.5 s old drops without a user hangup, so it
		// counts as unreachable even when exception is null.
		val isUnreachable = !userHangup && log != null && log?.timestamp != null
			&& log?.timestamp!!.time >= Date().time - TimeUnit.SECONDS.toMillis(2)
		val error = if (isUnreachable) DestinationUnreachable() else exception
		val hasError = error != null

		// If another incoming call is already active, the disconnect of a different invite is
		// ignored.
		if (isIncoming && activeCall != null && call.from != activeCall?.from) {
			// ignore disconnected invite - we were already connected to another call
			return
		}

		if (!isIncoming) {
			phoneHelper.stopCountdown()
		}

		// Incoming with an error gives InDisconnectedError, incoming without one gives
		// InDisconnected, outgoing with an error and no user hangup gives OutDisconnectedError,
		// and everything else gives OutDisconnected.
		val state: CallState =
			if (isIncoming && hasError) CallState.InDisconnectedError(this, InCall(call), error!!)
			else if (isIncoming) CallState.InDisconnected(this, InCall(call))
			else if (hasError && !userHangup) CallState.OutDisconnectedError(this, outCall!!, error!!)
			else CallState.OutDisconnected(this, outCall!!)

		this@TwilioManager.state.onNext(state)
		reset()

		var log: String?

		val savedLog = updateAndSavePickedUpCallLog()

		if (savedLog != null) {
			log = "Call disconnected (${if (isIncoming) "from" else "to"} ${savedLog.contact}). Time: ${DateUtils.formatElapsedTime(savedLog.duration)}"
			if (hasError) {
				log += if (userHangup) "[UserHangup]" else " - Error: ${error?.message}"
			}
			FBLogger.log(log)
		}

		when {
			userHangup -> Log.i(TAG, "onDisconnected USER HANGUP")
			isUnreachable -> Log.i(TAG, "onDisconnected Error: ${error?.message}")
			hasError -> Log.e(TAG, "onDisconnected Error: ${error!!.errorCode}, ${error.message}", error)
			else -> Log.i(TAG, "onDisconnected")
		}
	}

	private fun updateAndSavePickedUpCallLog(userHangup : Boolean = false) : CallLogEntry? {
		// Clearing log after saving it stops a second disconnect callback from saving the same
		// entry twice.
		var call = if (userHangup) log?.userHangup() else log?.withEndDate()
		call?.let {
			phoneHelper.pickedUpCallEvent(it)
			log = null
		}

		return call
	}

	/**
	 * Runs after every call ends, so the flag, speaker, mute and ringing invite all start fresh
	 * for the next call.
	 */
	private fun reset() {
		userHangup = false
		speaker.reset()
		mute.reset()
		activeIncomingCallInvite = null
	}

	override fun onCallInvite(callInvite: CallInvite?) {
		activeInvite = callInvite

		if (callInvite != null) {
			when (callInvite.state) {

			// PENDING: a new incoming call, unless it is a duplicate or another call is in progress
				CallInvite.State.PENDING -> {
					// A repeat of the same callSid is ignored. A different invite arriving while
					// one is already ringing is rejected.
					if (activeIncomingCallInvite != null) {
						if (activeIncomingCallInvite?.callSid == callInvite.callSid) {
							FBLogger.log("TWILIO-HM: => Dup!")
						}
						else {
							FBLogger.log("TWILIO-HM: => Second incoming call, rejected!")
							callInvite.reject(context)
						}
					}
					else if (state.value is CallState.HasOtherNumber) {
						FBLogger.log("TWILIO-HM: => Incoming call while on call, rejected!")
						callInvite.reject(context)
					}
					else {
						FBLogger.log("TWILIO-HM: => Ringing!")
						activeIncomingCallInvite = callInvite

						this.state.onNext(CallState.InRinging(this@TwilioManager, InCallInvite(activeInvite!!)))
						bsCalling.onNext(true)
						FBLogger.log("TWILIO-HM: => TRUE")

						// FLAG_ACTIVITY_NEW_TASK is needed because this context may not be an
						// Activity.
						val intent = Intent(context, PhoneActivity::class.java)
						intent.putExtra(callInviteExtra, callInvite)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
						context.startActivity(intent)
					}
				}

			// CANCELED: when the caller canceled or hung up
			// the client had not answered or rejected
				CallInvite.State.CANCELED -> {
					FBLogger.log("TWILIO-HM: => Canceled")
					if (activeIncomingCallInvite?.callSid == callInvite.callSid) {
						activeIncomingCallInvite = null
					}

					// Only an invite that is still ringing is rejected, which also records it as a
					// missed call.
					if (bsCalling.value!! && state.value is CallState.InRinging) {
						reject(InCallInvite(activeInvite!!))
					}
				}

				else -> {
					FBLogger.log("TWILIO-HM: => Else")
					// Any other invite state makes the SDK callback throw.
					throw IllegalStateException("Call state not handled! Incoming call from ${callInvite.from}, state: ${callInvite.state}")
				}
			}
		}
	}

	override fun onError(exception: MessageException) {
		FBLogger.log("TWILIO-HM: Error: ${exception.message}")
		Log.w(TAG, "Error @ Voice.handleMessage", exception)
	}

	override fun destroy() {
	}

	companion object {
		internal val TAG = TwilioManager::class.java.simpleName

		const val ACTION_INCOMING_CALL = "INCOMING_CALL"

		private const val INCOMING_CALL_INVITE = "INCOMING_CALL_INVITE"
		private const val INCOMING_CALL_NOTIFICATION_ID = "INCOMING_CALL_NOTIFICATION_ID"

		/**
		 * Copies every invite field into a Bundle and marks the intent with ACTION_INCOMING_CALL,
		 * the form that handleIncomingCallIntent accepts.
		 */
		fun setIncomingCallOnIntent(intent: Intent,
					    callInvite: Map<String, String>,
					    notificationId: Int): Intent {
			val extras = Bundle()
			for ((key, value) in callInvite) {
				extras.putString(key, value)
			}
			return intent
				.setAction(ACTION_INCOMING_CALL)
				.putExtra(INCOMING_CALL_INVITE, extras)
				.putExtra(INCOMING_CALL_NOTIFICATION_ID, notificationId)
		}


		/**
		 * Uses its own registration manager and does nothing when no device id is stored.
		 */
		fun register(context: Context) {
			GuestPreferences.get().deviceId?.let {
				val registrationManager = TwilioRegistrationManager(it, context)

				registrationManager.registerIfNeeded()
					.subscribe({ Log.i(TAG, "Twilio registered!") }
						, { Log.w(TAG, "Error while trying to register on Twilio", it) }
					)
			}
		}
	}
}

/**
 * Uses the same rule as onConnected: a non-null from means the call is incoming.
 */
val Call.isIncoming get() = from != null

val Call.isOutgoing get() = from == null

/**
 * Example output: "Call[from=null, to=x (out) CONNECTED]".
 */
fun Call.toS() = """Call[from=$from, to=$to (${if (isIncoming) "in" else "out"}) $state]"""

val CallException.codeMessage get() = "$errorCode:$message"
