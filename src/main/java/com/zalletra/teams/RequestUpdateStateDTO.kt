package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * state is one of "New", "Working", "Closed" or "Cancelled", sent as a plain string.
 */
data class RequestUpdateStateDTO(
    @SerializedName("state")
    val state: String?
)
