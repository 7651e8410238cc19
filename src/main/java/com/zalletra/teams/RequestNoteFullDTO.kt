package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Same keys as RequestNoteDTO. The callers only wait for it and read none of its fields.
 */
data class RequestNoteFullDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("createdOn")
    val createdOn: String?,
    @SerializedName("wasSentByUser")
    val wasSentByUser: Boolean?
)
