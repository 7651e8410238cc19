/*
 * Builds the push service directly and feeds it two messages: one without an alert key, which must
 * post no notification, and one with an alert, whose single notification shows the text with its
 * line break turned into a space and opens the main phone screen.
 */
package com.zalletra

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.zalletra.fcm.MyFirebaseMessagingService
import com.zalletra.voip.PhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {

    /**
     * A getter, so each read sees the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun anAlertShowsANotificationThatOpensTheMainScreenAndOtherPushesShowNothing() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("other" to "x")))
        assertEquals(0, notifications.size)

        service.onMessageReceived(RemoteMessage(mapOf("alert" to "Room 101\nneeds towels")))
        // single() also proves that the first message posted nothing.
        val notification = notifications.single()
        assertEquals("Room 101 needs towels", shadowOf(notification).contentText)
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PhoneActivity::class.java.name, opened.component!!.className)
    }
}
