// Stand-in for Firebase Cloud Messaging (stubs/): a plain Service that pushes are handed to; not the real SDK.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}

/** A push: its key/value [data]. */
class RemoteMessage(val data: Map<String, String>)
