package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * wasSentByUser is true for notes from the guest (the chat user) and false for the staff's own.
 * createdOn is an ISO-8601 string with an offset.
 */
data class RequestNoteDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("createdOn")
    val createdOn: String?,
    @SerializedName("wasSentByUser")
    val wasSentByUser: Boolean?
)
