/*
 * Logs a warning for every broadcast it receives; the context and intent are never read.
 */
package com.zalletra.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.renleren.utils.Log

class MessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.w("--- Received broadcast ---")

    }
}
