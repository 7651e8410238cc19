/*
 * Receives Firebase Cloud Messaging pushes and turns each one into either a call screen or a
 * status bar notification. onMessageReceived starts PhoneActivity when the data carries a
 * twi_account_sid key. Otherwise getNotif reads the alert into a VisibleNotification and wraps its
 * text in a Notif. Notif keeps its optional settings as null or zero until display runs
 * setDefaults, builds a PendingIntent, and posts through NotificationManager in
 * sendBasicNotification. New tokens are passed on to GuestPreferences.
 */
package com.zalletra.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.app.NotificationCompat
import android.view.View

import com.renleren.utils.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalletra.GuestPreferences
import com.zalletra.guestuhost.R
import com.zalletra.voip.PhoneActivity

/**
 * Handles FCM messages: Twilio call pushes open the call screen,
 * messages with an alert are shown as a status bar notification.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private val TAG = MyFirebaseMessagingService::class.java.simpleName
    }

    /**
     * Passes each refreshed FCM token on to GuestPreferences.fcmToken through onNext.
     */
    override fun onNewToken(token: String) {
        GuestPreferences.fcmToken.onNext(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.i("message received!")

        // Twilio incoming call push
        if (message.data.isNotEmpty() && message.data.containsKey("twi_account_sid")) {

            // A data map holding twi_account_sid is treated as a call push and handed whole to
            // PhoneActivity; no status bar notification is posted in that case.
            startActivity(PhoneActivity.incomingTwilioCallIntent(this, message.data, 231412))

        } else {
            // Data without an alert key gives null here, so nothing is shown.
            getNotif(message.data)?.display()
        }
    }

    private fun logReceivedIntent(msg: String, extras: Bundle?) {

        Log.w("--- Received Intent ---")
    }

    private fun getNotif(messageData: Map<String, String>): Notif? {
        Log.i(TAG, messageData.toString())

        val alert = messageData["alert"]

        if (alert != null) {
            val title = messageData["Title"]
            val action = messageData["action"]
            val notification = VisibleNotification(alert, title, action)
            // Line breaks become spaces, so a two-line alert shows as one line; only this text
            // reaches Notif, which then uses the app name as its title.
            val message = notification.message.replace("\n", " ")

            return defaultNotif(message)
        }

        return null
    }

    fun defaultNotif(message: String): Notif {
        return Notif(this, message)
    }

    class Notif(private val context: Context, private val message: String) {

        /**
         * Null or zero in these fields means unset; setDefaults fills them just before display,
         * and a pendingIntent that is already set takes priority over intent.
         */
        private var intent: Intent? = null
        private var pendingIntent: PendingIntent? = null
        private var title: String? = null
        private var color: Int = 0
        private var bitmap: Bitmap? = null
        private var smallIcon: Int = 0

        companion object {
            val TAG = Notif::class.java.simpleName

            fun notificationTitle(context: Context): String = context.getString(R.string.app_name)!!
            fun defaultLargeIconRes() = R.mipmap.launcher_icon
            fun defaultSmallIcon() = R.mipmap.launcher_icon
        }

        fun defaultTitle() = notificationTitle(context)

        internal fun defaultIntent(context: Context): Intent {
            return Intent(context, PhoneActivity::class.java).apply {
                message.let {
                    this.putExtra("idk", it)
                }

                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        internal fun defaultBitmap(): Bitmap? = BitmapFactory.decodeResource(context.resources, defaultLargeIconRes())

        internal fun setDefaults() {
            // A default intent is made only when neither an intent nor a pendingIntent was given,
            // so display always has something to wrap.
            if (pendingIntent == null && intent == null) {
                intent = defaultIntent(context)
            }
            if (color == 0) color = defaultColor()
            if (smallIcon == 0) smallIcon = defaultSmallIcon()
            if (bitmap == null) bitmap = defaultBitmap()
            if (title == null) title = defaultTitle()
        }

        internal fun display() {
            // In case no other values were set, set defaults.
            setDefaults()

            // The intent is wrapped with request code 0 and no flags, then cleared so only
            // pendingIntent is kept; after setDefaults one of the two is always non-null, which
            // the !! below relies on.
            if (pendingIntent == null) {
                intent?.let {
                    pendingIntent = PendingIntent.getActivity(context, 0, it, 0)
                    intent = null
                }
            }

            sendBasicNotification(context, message, title!!, smallIcon, color, bitmap, pendingIntent!!)
        }

        fun sendBasicNotification(context: Context, msg: String, appName: String, smallIcon: Int, color: Int, largeIcon: Bitmap?, contentIntent: PendingIntent) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // On API levels above M, a fixed white bell drawable replaces the smallIcon argument;
            // the vibrate pattern waits 0 ms, buzzes 200 ms, pauses 100 ms, then buzzes 200 ms.
            val builder = NotificationCompat.Builder(context)
                    .setSmallIcon(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) R.drawable.ic_notifications_active_white_24px else smallIcon)
                    .setLargeIcon(largeIcon)
                    .setColor(color)
                    .setContentTitle(appName)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentText(msg)
                    .setTicker(msg)
                    .setVibrate(longArrayOf(0, 200, 100, 200))
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)

            builder.setContentIntent(contentIntent)

            val notification = builder.build()
            // Only on API 21 to 23 does hideSmallIcon change anything: it hides the framework's
            // right_icon view in the built layouts.
            hideSmallIcon(context, notification)

            // Ids are uptime in tenths of a second, so 123456 ms gives 1234; two notifications
            // posted within the same 100 ms share an id, and the second replaces the first.
            val notificationId = (SystemClock.uptimeMillis() / 100).toInt()
            notificationManager.notify(notificationId, notification)
        }

        private fun hideSmallIcon(context: Context, notification: Notification) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                try {
                    // The id is looked up by name in the android package, and a result of 0 leaves
                    // the layouts unchanged; any exception is only logged, so the notification is
                    // still posted.
                    val id = context.resources.getIdentifier("right_icon", "id", android.R::class.java.getPackage()!!.name)
                    if (id != 0) {
                        if (notification.contentIntent != null) notification.contentView.setViewVisibility(id, View.INVISIBLE)
                        if (notification.headsUpContentView != null) notification.headsUpContentView.setViewVisibility(id, View.INVISIBLE)
                        if (notification.bigContentView != null) notification.bigContentView.setViewVisibility(id, View.INVISIBLE)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "hideSmallIcon failed :( ", e)
                }
            }
        }

        private fun defaultColor() = 0

        data class NotificationAction(var contentId: Int? = null, var screen: String? = null)
    }
}
