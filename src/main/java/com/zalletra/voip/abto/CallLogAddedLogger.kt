/*
 * SDK call-log listener that logs each added call log id under SIPManager.TAG.
 */
package com.zalletra.voip.abto

import com.renleren.utils.Log

import org.abtollc.sdk.OnCallLogAddedListener

internal object CallLogAddedLogger : OnCallLogAddedListener {
    override fun onCallLogAdded(logId: Long) {
        Log.i(SIPManager.TAG, "CallLogAdded: $logId")
    }
}
