/*
 * Wraps a BroadcastReceiver in a Flowable. Subscribing registers a receiver for the filter, each
 * matching intent is emitted together with its receiving context, and cancelling unregisters the
 * receiver. The stream never completes on its own.
 */
package com.zalletra

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class RxBroadcastReceiver {

    class IntentWithContext(val context: Context, val intent: Intent)

    companion object {

        fun fromBroadcast(context: Context, filter: IntentFilter): Flowable<IntentWithContext> {
            return Flowable.create<IntentWithContext>({ emitter ->
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // Intents whose action is not in the filter are dropped.
                        if (filter.hasAction(intent.action)) {
                            emitter.onNext(IntentWithContext(context, intent))
                        }
                    }
                }
                context.registerReceiver(receiver, filter)

                // Runs on cancellation or disposal, so each subscription's receiver stays
                // registered only while that subscription lasts.
                emitter.setCancellable {
                    context.unregisterReceiver(receiver)
                }


            }, BackpressureStrategy.BUFFER)
        }
    }
}
