package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * The content a request was made from. type is a free-form string, not the Type enum.
 */
data class ContentDTO(
    @SerializedName("name")
    val name: String?,
    @SerializedName("type")
    val type: String?
)
