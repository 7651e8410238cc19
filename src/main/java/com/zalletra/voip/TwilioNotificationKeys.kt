/*
 * Constant keys naming the call SID and notification ID extras.
 */
package com.zalletra.voip

object TwilioNotificationKeys {
    private const val INCOMING_CALL_INVITE = "INCOMING_CALL_INVITE"
    const val CALL_SID_KEY = "CALL_SID"
    const val NOTIFICATION_ID_KEY = "NOTIFICATION_ID"
}
