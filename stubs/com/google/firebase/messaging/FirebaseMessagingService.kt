// Stand-in for Firebase Cloud Messaging (stubs/): a plain Service that pushes and new tokens are handed to; not the real SDK.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** A new token (FirebaseMessaging) goes to [onNewToken]. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(EXTRA_TOKEN)?.let { onNewToken(it) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    internal companion object {
        const val ACTION = "com.google.firebase.MESSAGING_EVENT"
        const val EXTRA_TOKEN = "token"
    }
}

/** A push: its key/value [data]. */
class RemoteMessage(val data: Map<String, String>)
