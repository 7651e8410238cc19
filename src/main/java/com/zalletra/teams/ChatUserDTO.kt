package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by ChatUserHistoryRecordDTO and PushNotificationFullDTO; nothing reads its fields.
 */
data class ChatUserDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
