package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Carries only id and name. Every other JSON key is ignored on parsing.
 */
data class EntityDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
