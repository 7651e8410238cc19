package com.zalletra.teams

/**
 * Named only by ChatUserHistoryRecordDTO and PushNotificationFullDTO; nothing reads its fields, so it declares none.
 */
class ChatUserDTO
