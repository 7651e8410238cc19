package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by Entity; nothing reads its fields.
 */
data class ConciergeService(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
