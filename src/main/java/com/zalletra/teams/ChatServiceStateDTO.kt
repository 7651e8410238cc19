package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by ChatConfigurationDTO; nothing reads its fields.
 */
data class ChatServiceStateDTO(
    @SerializedName("name")
    val name: String?
)
