/*
 * Returns the AbtoPhone instance held by the App object. If the calling thread has no Looper, it
 * only logs an error with a stack trace and still returns the phone.
 */
package com.zalletra.voip.abto

import android.os.Looper
import com.renleren.CFApp
import com.renleren.utils.Log
import com.zalletra.App
import org.abtollc.sdk.AbtoPhone

internal object AbtoPhoneFactory : () -> AbtoPhone {
    override fun invoke(): AbtoPhone {
        if (Looper.myLooper() == null) {
            val e = RuntimeException("Initialization of AbtoPhone has to be done on a thread with a Looper!")
            Log.e("$e\n${Log.getStackTraceString(e)}")
        }

        Log.i(SIPManager.TAG, "First abto call")
        @Suppress("DEPRECATION")
        return (CFApp.storedContext as App).abtoPhone
    }
}
