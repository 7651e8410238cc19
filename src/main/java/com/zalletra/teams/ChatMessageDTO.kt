/*
 * Represents a chat message as Gson maps it: id, text, a sender flag, and two timestamps kept as
 * strings.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class ChatMessageDTO(
    @SerializedName("id") val id: Long?,
    @SerializedName("message") val message: String?,
    @SerializedName("isFromEndUser") val isFromEndUser: Boolean?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("lastUpdatedOn") val lastUpdatedOn: String?
)
