/*
 * Drives SIP registration while VoIP is enabled by folding six live inputs into old-and-new
 * SIPSMInput pairs and running one Completable per pair. combineLatest joins the inputs through
 * EnabledStateMasterCombiner, and scan with SipInputPairing turns each combined state into a
 * transition. switchMapCompletable then pushes CallState changes, starts registration or schedules
 * clean-up on SIPManager, and each new transition disposes the work of the one before.
 */
package com.zalletra.voip.abto

import com.renleren.extensions.makeOptionalAndStartWithNull
import com.renleren.utils.Log
import com.zalletra.NetworkObservable
import com.zalletra.debugLog
import com.zalletra.voip.CallState
import com.zalletra.voip.VoipConfig
import com.zalletra.voip.abto.SIPManager.SIPSMInput
import com.zalletra.voip.abto.SIPRegistrationManager.SDKRegistrationState
import com.zalletra.voip.abto.SIPRegistrationManager.SIPRegistrationError

import io.reactivex.Completable
import io.reactivex.Observable

import io.reactivex.rxkotlin.Observables

import java.util.concurrent.TimeUnit

/**
 * Each invoke builds a fresh pipeline, and nothing runs until the returned Completable is
 * subscribed.
 */
internal class EnabledStateMachine(private val sipManager: SIPManager) :
    () -> Completable {

    override fun invoke(): Completable {
        // combineLatest emits only after every source has emitted at least once; configSubject is
        // the only source not passed through makeOptionalAndStartWithNull, and real and fake
        // registration events share one slot through mergeArray.
        val sipInputs = Observables.combineLatest(
            sipManager.configSubject
                .debugLog(SIPManager.TAG, "SIP2-configSubject"),
            sipManager.abtoInitState
                .makeOptionalAndStartWithNull()
                .debugLog(SIPManager.TAG, "SIP2-abtoState"),
            sipManager.initAbto
                .makeOptionalAndStartWithNull()
                .debugLog(SIPManager.TAG, "SIP2-initAbto"),
            NetworkObservable.modernHasValidNet
                .makeOptionalAndStartWithNull()
                .debugLog(SIPManager.TAG, "SIP2-NetworkObservable"),
            sipManager.wifiRequirement
                .makeOptionalAndStartWithNull()
                .debugLog(SIPManager.TAG, "SIP2-wifiRequirement"),
            Observable.mergeArray(
                sipManager.registrationManager.registrationListener
                    .debugLog(SIPManager.TAG, "SIP2-registrationListener"),
                sipManager.registrationManager.fakeRegistrationEmitter
            )
                .makeOptionalAndStartWithNull(),
            EnabledStateMasterCombiner(sipManager)::apply
        )
            .debugLog(SIPManager.TAG, "abto SIP2 debug")

        // Seed pair with the same state on both sides, built from the current config; scan emits
        // the seed first, so the first transition compares that state with itself.
        val initialStep = sipManager.newSIPMasterState(sipManager.config) to sipManager.newSIPMasterState(sipManager.config)

        // Under switchMapCompletable a new pair disposes the Completable still running for the
        // previous pair, so the one- and seven-minute timers below clear registration only if no
        // new input arrives first.
        return sipInputs
            // See what State app should go to :O
            .scan(initialStep, SipInputPairing)
            .switchMapCompletable {
                val (old, new) = it

                // Only the new side is checked, so any switch into Disabled completes at once
                // without pushing a CallState.
                if (new is SIPSMInput.Disabled) {
                    Log.i(SIPManager.TAG, "SIP3: NEW STATE: Stay Disabled")
                    return@switchMapCompletable Completable.complete()
                }

                // Logging stays off only while both sides are Idle, which quiets repeated
                // Idle-to-Idle passes.
                sipManager.shouldLog = new !is SIPSMInput.Idle || old !is SIPSMInput.Idle
                Log.i(SIPManager.TAG, sipManager.compare(old, new))

                // Branches are tried in order; Idle to Idle waits seven minutes before clearing
                // registration, while leaving Idle for Registration or NotReady clears it at once.
                when {
                    // Waiting for things to get ready...
                    old is SIPSMInput.NotReady && new is SIPSMInput.NotReady -> sipManager.checkNotReadyCause(new)

                    // Two registrations
                    old is SIPSMInput.Registration && new is SIPSMInput.Registration -> new.registration.let { newReg ->
                        if (newReg is SDKRegistrationState.RegistrationFailed) {
                            // A failed registration is reported as RegistrationError, then cleared
                            // after one minute unless a newer pair cancels the timer.
                            sipManager.pushState(CallState.RegistrationError(sipManager, new.inputs.config as VoipConfig.Enabled, SIPRegistrationError(newReg)))
                            // Has registration failed... anyway... :p
                            Completable.timer(1, TimeUnit.MINUTES)
                                .andThen(sipManager.registrationManager.clearRegistrationCompletable())
                        } else {
                            // A non-failed registration state on both sides asks SIPManager to
                            // register again with the enabled config.
                            sipManager.readyToRegisterPleaseDo(new.inputs.config as VoipConfig.Enabled)
                        }
                    }

                    // Was Idle, timeout, clean up state
                    old is SIPSMInput.Idle && new is SIPSMInput.Idle -> Completable.timer(7, TimeUnit.MINUTES)
                        .andThen(sipManager.registrationManager.clearRegistrationCompletable())

                    // Just became ready >:)
                    old is SIPSMInput.NotReady && new is SIPSMInput.Registration -> sipManager.readyToRegisterPleaseDo(new.inputs.config as VoipConfig.Enabled)

                    // Isn't ready anymore ? :( >:(
                    old is SIPSMInput.Registration && new is SIPSMInput.NotReady -> sipManager.checkNotReadyCause(new)

                    // *fanfare* registered!
                    old is SIPSMInput.Registration && new is SIPSMInput.Idle -> {
                        Log.i(SIPManager.TAG, "SIP3: Is Idle! 🎉")
                        sipManager.pushState(CallState.Idle(sipManager))
                        Completable.complete()
                    }

                    // oh no, we went from idle to nevergonnagiveyouup
                    old is SIPSMInput.Idle && new is SIPSMInput.Registration -> sipManager.registrationManager.clearRegistrationCompletable()

                    // Goodbye
                    old is SIPSMInput.Idle && new is SIPSMInput.NotReady -> sipManager.registrationManager.clearRegistrationCompletable()

                    // fail
                    else -> {
                        // Any other pair, including every pair whose old side is Disabled, is only
                        // logged.
                        Log.i(SIPManager.TAG, "SIP3: State transition not handled ${old.name} ➜ ${new.name}")
                        Completable.complete()
                    }
                }
            }
    }

}
