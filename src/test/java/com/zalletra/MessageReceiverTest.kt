/*
 * Sends an explicit broadcast to the message receiver, waits until its log line appears, and then
 * checks that the line was logged under the app's tag as well as with the right text.
 */
package com.zalletra

import android.content.Intent
import com.zalletra.receiver.MessageReceiver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

class MessageReceiverTest : AppTest() {

    @Test
    fun aBroadcastWritesItsLogLine() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(app, MessageReceiver::class.java))
        // Delivery can come later than sendBroadcast returns, so the log is polled rather than
        // read once.
        waitFor { ShadowLog.getLogs().any { it.msg == "--- Received broadcast ---" } }
        assertTrue(ShadowLog.getLogs().any { it.tag == "ZalleTra" && it.msg == "--- Received broadcast ---" })
    }
}
