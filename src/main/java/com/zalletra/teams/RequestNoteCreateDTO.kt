package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Has only the text; the server sets id, time and sender.
 */
data class RequestNoteCreateDTO(
    @SerializedName("text")
    val text: String?
)
