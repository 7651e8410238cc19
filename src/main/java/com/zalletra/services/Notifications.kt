package com.zalletra.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import com.zalletra.LaunchActivity
import com.zalletra.guestuhost.R

/**
 * Local notifications. The id names the kind (2 new requests, 3 new request notes, 4 new chats, 5 new chat
 * messages), so a newer count replaces the older notification of its kind; tapping one opens the app on
 * [tab] (the Requests tab unless told).
 */
class Notifications {

    fun createNotification(title: String, text: String, ctx: Context, id: Int, tab: Int = REQUESTS_TAB) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.getSystemService(NotificationManager::class.java)
                    .createNotificationChannel(NotificationChannel(CHANNEL, "Requests", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val intent = Intent(ctx, LaunchActivity::class.java)
                .putExtra("extra_go_to_specific_tab", tab)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val notification = NotificationCompat.Builder(ctx, CHANNEL)
                .setSmallIcon(R.mipmap.launcher_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
        NotificationManagerCompat.from(ctx).notify(id, notification)
    }

    fun cancelNotifications(ctx: Context) {
        NotificationManagerCompat.from(ctx).cancelAll()
    }

    companion object {
        private const val CHANNEL = "requests"
        private const val REQUESTS_TAB = 2
    }
}
