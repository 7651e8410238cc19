/*
 * Holds one state value as a plain JSON string, not a ChatServiceStateDTO.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class ChatConfigurationUpdateDTO(
    @SerializedName("state")
    val state: String?
)
