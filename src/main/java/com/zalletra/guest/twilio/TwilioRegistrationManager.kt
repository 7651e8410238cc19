/*
 * Tracks a device's Twilio Voice push registration and restarts it on demand. A BehaviorSubject
 * holds the current TwilioRegistration state, seeded from the stored access token.
 * registerIfNeeded reads the latest state and either starts register or waits for a registered
 * state. register clears the stored token and emits PREPARING. Once internet is available it
 * fetches an access token from the backend, pairs it with the FCM token and calls Voice.register.
 * The outcome (Valid, Failed or Error) is pushed into the subject, and callers observe it through
 * onceRegistered or isRegistered.
 */
package com.zalletra.guest.twilio

import android.content.Context
import com.renleren.utils.Log
import com.zalletra.GuestPreferences
import com.zalletra.NetworkObservable
import com.zalletra.guest.twilio.TwilioRegistration.Error
import com.zalletra.guest.twilio.TwilioRegistration.Failed
import com.zalletra.guest.twilio.TwilioRegistration.INVALID
import com.zalletra.guest.twilio.TwilioRegistration.PREPARING
import com.zalletra.guest.twilio.TwilioRegistration.Pending
import com.zalletra.guest.twilio.TwilioRegistration.Valid
import com.zalletra.login.backendUrl
import com.zalletra.retryWithDelays
import com.twilio.voice.RegistrationException
import com.twilio.voice.RegistrationListener
import com.twilio.voice.Voice
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class TwilioRegistrationManager(val deviceId: String, val context: Context) {

    val token: String? = GuestPreferences.get().twilioAccessToken
    /**
     * A non-empty stored token seeds Valid with an empty FCM token; otherwise the state starts as
     * INVALID. New subscribers get the latest state replayed.
     */
    val status: BehaviorSubject<TwilioRegistration> =
            BehaviorSubject.createDefault<TwilioRegistration>(if (token!=null&&token!="") Valid(token,"") else INVALID)

    /**
     * The state already held counts too, so a caller subscribing after success still receives a
     * value at once.
     */
    fun onceRegistered() = status.filter { it.registered }.firstOrError()

    fun isRegistered() = status.map { it.registered }

    /**
     * Only Failed, Error and INVALID start a new registration. Other states, such as PREPARING
     * during an attempt, just wait, so a second concurrent registration is not launched.
     */
    fun registerIfNeeded() = status.firstOrError().flatMap {
        when (it) {
            is Failed -> register()
            is Error, INVALID -> register()
            else -> onceRegistered()
        }
    }

    fun register() : Single<TwilioRegistration> {
        // Clearing the token first means a manager created during an attempt seeds INVALID rather
        // than a stale Valid.
        GuestPreferences.get().twilioAccessToken = null
        status.onNext(PREPARING)
        val twilioRegistration = NetworkObservable.withInternet().flatMap {
            fetchAccessToken().zipWith(GuestPreferences.fcmToken.firstOrError(), BiFunction { accessToken: String, fcmToken: String ->
                Pending(accessToken, fcmToken)
            }).flatMap { pending ->
                        Single.create<TwilioRegistration> { emitter ->
                            Log.i(TAG, "Performing Twilio Registration")
                            Voice.register(context.applicationContext, pending.accessToken, Voice.RegistrationChannel.GCM, pending.fcmToken,
                                    object : RegistrationListener {
                                        override fun onRegistered(accessToken: String, fcmToken: String) {
                                            Log.i(TAG, "Successfully registered")
                                            // The fetched token is persisted only on success, and
                                            // the next manager seeds Valid from it.
                                            GuestPreferences.get().twilioAccessToken = pending.accessToken
                                            emitter.onSuccess(Valid(accessToken, fcmToken))
                                        }

                                        override fun onError(error: RegistrationException, accessToken: String, fcmToken: String) {
                                            // The error goes to retryWithDelays below with delays
                                            // of 2, 3, 4, 5, 5 and 5 seconds. If that still fails,
                                            // it is cast to RegistrationException and becomes
                                            // Failed.
                                            emitter.onError(error)
                                        }
                                    })
                        }.retryWithDelays(
                        TAG, "Twilio Registration", TimeUnit.SECONDS, 2, 3, 4, 5, 5, 5)
                        .onErrorReturn { Failed(it as RegistrationException) }
            }.onErrorReturn {
                // Failures before Voice.register, such as fetching the access token or FCM token,
                // become Error, which registerIfNeeded treats as needing registration.
                Error(it)
            }
        }
        // The outcome reaches callers only through status.
        twilioRegistration.subscribe { it -> status.onNext(it) }
        // A Failed or Error result does not complete this Single; it keeps waiting until some
        // later registration succeeds.
        return onceRegistered()
    }

    private fun fetchAccessToken(): Single<String> {
        // A new client is built on each call. The scalars converter is added before Gson, so a
        // String response is read as plain text.
        val api = Retrofit.Builder()
                .baseUrl(backendUrl(TOKEN_SERVICE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(TokenServiceAPI::class.java)
        // The request runs on a new thread and results arrive on the main thread. Failures go to
        // retryWithDelays with 2, 3 and 4 seconds, and only the first value is kept.
        return api.getAccessToken(deviceId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).retryWithDelays(TAG, "AccessToken", TimeUnit.SECONDS, 2, 3, 4)
                .firstOrError().map { Log.i("ACCESS TOKEN received");it }
    }

    companion object {
        /**
         * Used as the log tag and as the label passed to retryWithDelays.
         */
        val TAG: String = TwilioRegistrationManager::class.java.simpleName

        private const val TOKEN_SERVICE_URL = "https://token-service.example/"
    }
}
