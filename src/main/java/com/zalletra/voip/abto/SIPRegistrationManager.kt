/*
 * Wraps the SDK's SIP registration. configure sets transport, codec priorities and timeouts before
 * initialization, and registrationListener turns the SDK's registration callbacks into one shared
 * SDKRegistrationState stream. clearRegistration unregisters and announces the result on
 * fakeRegistrationEmitter, and registeredUser reads the current account's id. SDKRegistrationState
 * and SIPRegistrationError model the states and failures these produce.
 */
package com.zalletra.voip.abto

import com.renleren.CFApp
import com.renleren.utils.CFDuration
import com.renleren.utils.Log
import com.zalletra.App
import com.zalletra.trimToNull
import com.jakewharton.rx.replayingShare

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.io.IOException
import java.util.Calendar

import org.abtollc.sdk.AbtoPhone
import org.abtollc.sdk.AbtoPhoneCfg
import org.abtollc.sdk.OnRegistrationListener
import org.abtollc.utils.codec.Codec

class SIPRegistrationManager {

    /**
     * Taken from the application object on first use, so CFApp.storedContext must be an App by
     * then.
     */
    private val abto: AbtoPhone by lazy { (CFApp.storedContext as App).abtoPhone }

    /**
     * Shared stream of the SDK's registration state.
     *
     * The SDK listener is removed when the stream is cancelled.
     */
    val registrationListener: Observable<SDKRegistrationState> by lazy {
        // Emits RegistrationInit right away on subscription, then one state per SDK callback.
        // replayingShare keeps one SDK listener for all subscribers and replays the last state to
        // new ones.
        Observable.create<SDKRegistrationState> { emitter ->
            log("abto.setRegistrationStateListener(…)")
            emitter.onNext(SDKRegistrationState.RegistrationInit)

            abto.setRegistrationStateListener(object : OnRegistrationListener {
                override fun onRegistrationFailed(accId: Long, statusCode: Int, statusText: String) {
                    Log.r(TAG, "Registration Listener: Registration RegistrationFailed. $statusCode-$statusText")
                    emitter.onNext(SDKRegistrationState.RegistrationFailed(accId, statusCode, statusText))
                }

                // Reports the current account's id with angle brackets removed, not an id looked
                // up by the callback's accId. Example: "<sip:100@D>" becomes "sip:100@D".
                override fun onRegistered(accId: Long) {
                    val currentAccountId = abto.currentAccountId
                    val account = abto.config.getAccount(currentAccountId)
                    val registered = account?.acc_id?.replace("<", "")?.replace(">", "")

                    Log.r(TAG, "Registration Listener: Registered as '$registered'")
                    emitter.onNext(SDKRegistrationState.Registered(accId, registered))
                }

                override fun onUnRegistered(accId: Long) {
                    Log.r(TAG, "Registration Listener: Unregistered")
                    emitter.onNext(SDKRegistrationState.Unregistered(accId))
                }
            })

            emitter.setCancellable {
                log("abto.setRegistrationStateListener(null)")
                abto.setRegistrationStateListener(null)
            }
        }.replayingShare()
    }

    /** Emits registration states that don't come from the SDK, e.g. after [clearRegistration]. */
    val fakeRegistrationEmitter = PublishSubject.create<SDKRegistrationState>()


    val registeredUser: String?
        get() {
            // A negative current account id means there is no account, giving null.
            val accountId = abto.currentAccountId
                .takeIf { it >= 0 }
                ?: return null

            val account = abto.config.getAccount(accountId)
            return account?.acc_id?.replace("<", "")?.replace(">", "")
        }

    /**
     * initAbto calls this before abto.initialize. It sets the transport, codec priorities and a
     * register timeout from a 55-second CFDuration in millis, sets sipPort to 0, turns off the
     * ringtone and sets SDK file logging.
     */
    fun configure(shouldUseTCP: Boolean) {
        log("abto.config.apply")
        abto.config.run {
            signallingTransport = if (shouldUseTCP) AbtoPhoneCfg.SignalingTransportType.TCP else AbtoPhoneCfg.SignalingTransportType.UDP
            setCodecPriority(Codec.G729, 0)
            setCodecPriority(Codec.GSM, 900)
            setCodecPriority(Codec.PCMU, 200)
            setCodecPriority(Codec.PCMA, 100)
            setCodecPriority(Codec.H264, 220)
            setCodecPriority(Codec.H263_1998, 210)
            registerTimeout = CFDuration(55, Calendar.SECOND).asMillis.toInt()
            sipPort = 0
            enableRingtone(false)
        }
        org.abtollc.utils.Log.setLogLevel(5)
        org.abtollc.utils.Log.setUseFile(true)
    }

    fun clearRegistrationCompletable(): Completable {
        return Completable.fromAction {
            clearRegistration()
        }
    }

    /**
     * After asking the SDK to unregister, it emits Unregistered with account id -1, the same id
     * RegistrationInit uses.
     */
    fun clearRegistration() {
        abto.unregister()
        fakeRegistrationEmitter.onNext(SDKRegistrationState.Unregistered(-1L))
    }

    private fun log(msg: String) = Log.i(TAG, msg)

    /**
     * Each state carries an account id. toString prints the class name; Registered adds the
     * contact, and RegistrationFailed adds the code and the text, or sipCode(statusCode).first
     * when the text trims to null.
     */
    sealed class SDKRegistrationState(val accId: Long) {
        object RegistrationInit : SDKRegistrationState(-1L)
        class Unregistered(accId: Long) : SDKRegistrationState(accId)
        class Registered(accId: Long, val contact: String?) : SDKRegistrationState(accId) {
            override fun toString(): String = super.toString() + "[$contact]"
        }
        class RegistrationFailed(accId: Long, val statusCode: Int, val statusText: String) : SDKRegistrationState(accId) {
            override fun toString(): String = super.toString() + "[$statusCode:${statusText.trimToNull() ?: sipCode(statusCode).first}]"
        }

        override fun toString(): String = this::class.java.simpleName
    }

    /**
     * An IOException built from a RegistrationFailed state, with a message listing account id,
     * code and text.
     */
    data class SIPRegistrationError(val accId: Long, val statusCode: Int, val statusText: String)
        : IOException("RegistrationError[$accId, $statusCode, $statusText]") {
        constructor(failed: SDKRegistrationState.RegistrationFailed) : this(failed.accId, failed.statusCode, failed.statusText)
    }

    companion object {
        val TAG: String = SIPRegistrationManager::class.java.simpleName
    }
}
