package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by ChatUserHistoryRecord and PushNotification; nothing reads its fields.
 */
data class ChatUser(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
