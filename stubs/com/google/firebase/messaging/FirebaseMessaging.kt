// Stand-in for Firebase Cloud Messaging's tokens (stubs/): no Google server hands one out here, so this
// install's push token is made on the device, once, and kept in its preferences; a new one also goes to the
// app's FirebaseMessagingService (onNewToken), as FCM sends it. Not the real SDK.
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor(private val context: Context) {

    /** This install's push token, made on first use. */
    val token: Task<String>
        get() {
            val prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE)
            val token = prefs.getString(FirebaseMessagingService.EXTRA_TOKEN, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(FirebaseMessagingService.EXTRA_TOKEN, it).apply()
                context.startService(Intent(FirebaseMessagingService.ACTION).setPackage(context.packageName)
                        .putExtra(FirebaseMessagingService.EXTRA_TOKEN, it))
            }
            return Tasks.forResult(token)
        }

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseMessaging(FirebaseApp.getInstance().applicationContext)
    }
}
