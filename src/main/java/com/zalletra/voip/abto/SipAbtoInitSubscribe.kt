/*
 * Turns the AbtoPhone SDK's initialize callbacks into an Observable of state/message pairs.
 * Subscribing installs a listener on SIPManager.abto that forwards START, SUCCESS and FAIL as they
 * arrive. Disposing the subscription removes that listener. The stream never completes or errors
 * by itself, so it ends only when it is disposed.
 */
package com.zalletra.voip.abto

import com.renleren.utils.Log
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.Pair
import org.abtollc.sdk.OnInitializeListener

private class SipAbtoInitSubscribe(val sipManager: SIPManager) : ObservableOnSubscribe<Pair<OnInitializeListener.InitializeState, String>> {
    override fun subscribe(emitter: ObservableEmitter<Pair<OnInitializeListener.InitializeState, String>>) {
        Log.i(SIPManager.TAG, "abto.setInitializeListener(...)")
        SIPManager.abto.setInitializeListener(object : OnInitializeListener {
            override fun onInitializeState(state: OnInitializeListener.InitializeState, message: String) {
                // Every state is logged, including the states that the when below drops.
                Log.i(SIPManager.TAG, "ABTO Status: ${state.name} - $message")
                // Only START, SUCCESS and FAIL are forwarded to subscribers
                when (state) {
                    OnInitializeListener.InitializeState.START -> {
                        emitter.onNext(state to message)
                    }
                    OnInitializeListener.InitializeState.SUCCESS -> {
                        emitter.onNext(state to message)
                    }
                    OnInitializeListener.InitializeState.FAIL -> {
                        emitter.onNext(state to message)
                    }
                    else -> {
                    }
                }
            }
        })

        // Clearing the listener on cancel means the SDK stops calling into an emitter that has
        // already been disposed.
        emitter.setCancellable {
            Log.i(SIPManager.TAG, "abto.setInitializeListener(null)")
            SIPManager.abto.setInitializeListener(null)
        }
    }
}
