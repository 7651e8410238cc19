package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by Airport and Entity; nothing reads its fields.
 */
data class Location(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
