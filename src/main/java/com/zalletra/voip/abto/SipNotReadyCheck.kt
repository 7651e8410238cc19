/*
 * Decides what to do with a NotReady state-machine input, as a deferred Callable that yields a
 * Completable. If SDK initialization has not succeeded, it returns a 30-second timer that restarts
 * SIP. Otherwise it pushes a no-internet or Wi-Fi-required call state, or just logs, and completes
 * at once.
 */
package com.zalletra.voip.abto

import com.renleren.extensions.logDispose
import com.renleren.extensions.logError
import com.renleren.extensions.logSubscribe
import com.renleren.utils.Log
import com.zalletra.voip.CallState
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.internal.functions.Functions
import org.abtollc.sdk.OnInitializeListener
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

private class SipNotReadyCheck(val sipManager: SIPManager, val state: SIPManager.SIPSMInput.NotReady) : Callable<CompletableSource> {
    override fun call(): CompletableSource {
        // The locks are released before any branch runs, so they are freed whether or not a
        // restart gets scheduled.
        sipManager.locks.release()

        // The SDK counts as ready only when initDone is exactly true and the result is SUCCESS, so
        // a null initDone or an absent result takes the restart path.
        if (!(state.inputs.initDone == true && state.inputs.initResult?.first == OnInitializeListener.InitializeState.SUCCESS)) {
            Log.i(SIPManager.TAG, "SIP2: Missing SDK Requirement [initDone:${state.inputs.initDone}, initResult:${state.inputs.initResult?.first}]")

            // Restart the SIP stack if the SDK is still not ready after the timer
            return Completable.timer(30, TimeUnit.SECONDS).doOnComplete {
                // The restart runs in its own subscription, so disposing the timer after it has
                // fired does not cancel a restart already in progress.
                sipManager.restartSIP()
                        .logSubscribe(SIPManager.TAG, "Restarting SIP")
                        .logDispose(SIPManager.TAG, "Restarting SIP")
                        .subscribe(Functions.EMPTY_ACTION, logError(SIPManager.TAG, "Restarting SIP"))
            }
                    .doOnSubscribe { Log.i(SIPManager.TAG, "Missing SDK Requirement->RestartSIP in 20s [Subscribe]") }
                    .doOnComplete { Log.i(SIPManager.TAG, "Missing SDK Requirement->RestartSIP in 20s [Complete]") }
                    .doOnError { Log.i(SIPManager.TAG, "Missing SDK Requirement->RestartSIP in 20s [Complete]") }
                    .doOnDispose { Log.i(SIPManager.TAG, "Missing SDK Requirement->RestartSIP in 20s [Dispose]") }
        }

        // Network is checked before Wi-Fi. Only an explicit false pushes a state, and a null value
        // falls through to the unhandled log.
        if (state.inputs.net == false) {
            sipManager.pushState(CallState.IdleNoInternet(sipManager))
            Log.i(SIPManager.TAG, "SIP2: Missing Internet Requirement")
        } else if (state.inputs.wifi == false) {
            sipManager.pushState(CallState.WiFiRequired(sipManager))
            Log.i(SIPManager.TAG, "SIP2: Missing WiFi Requirement")
        } else {
            Log.i(SIPManager.TAG, "SIP2: Unhandled NotReadyCause $state")
        }

        // This branch completes at once and never schedules a restart.
        return Completable.complete()
    }
}
