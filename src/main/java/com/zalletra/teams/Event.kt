package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by TeamsApiInterface (Entities_GetEvents), which the app does not call.
 */
data class Event(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
