package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Carries only the name, the one field read. Every other JSON key is ignored on parsing.
 */
data class EntityDTO(
    @SerializedName("name")
    val name: String?
)
