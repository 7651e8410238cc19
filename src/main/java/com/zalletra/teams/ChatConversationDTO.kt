/*
 * Pairs a conversation id with its entity, user, last message and unread count, each mapped to a
 * JSON key for Gson.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class ChatConversationDTO(
    @SerializedName("id")
    val id: String?,
    @SerializedName("entity")
    val entity: EntityDTO?,
    @SerializedName("user")
    val user: ChatUserFullDTO?,
    @SerializedName("lastMessage")
    val lastMessage: ChatMessageDTO?,
    @SerializedName("unreadMessages")
    val unreadMessages: Int?
)
