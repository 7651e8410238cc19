package com.zalletra.teams

/**
 * Named only by ChatUserHistoryRecord and PushNotification; nothing reads its fields, so it declares none.
 */
class ChatUser
