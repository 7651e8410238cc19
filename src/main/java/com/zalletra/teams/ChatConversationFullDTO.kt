/*
 * Repeats every ChatConversationDTO field and adds check-in, check-out and creation dates plus
 * platform and mobile OS, each kept as a raw string for Gson.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Shares no supertype with ChatConversationDTO, so the fields they have in common must be kept in
 * step by hand.
 */
data class ChatConversationFullDTO(
    @SerializedName("checkInDate")
    val checkInDate: String?,
    @SerializedName("checkOutDate")
    val checkOutDate: String?,
    @SerializedName("platform")
    val platform: String?,
    @SerializedName("mobileOS")
    val mobileOS: String?,
    @SerializedName("createdOn")
    val createdOn: String?,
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
