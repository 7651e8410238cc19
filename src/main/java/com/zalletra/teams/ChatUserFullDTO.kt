package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * In a conversation, state is the conversation's state ("Open" or "Closed"). session holds the
 * guest's stay: room and ISO-8601 check-in/out dates.
 */
data class ChatUserFullDTO(
    @SerializedName("name")
    val name: String?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("country")
    val country: CountryDTO?,
    @SerializedName("session")
    val session: ChatUserHistoryRecordDTO?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("telephone")
    val telephone: String?
)
