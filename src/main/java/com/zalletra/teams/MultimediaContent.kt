package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by Application and Entity; nothing reads its fields.
 */
data class MultimediaContent(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("url")
    val url: String?
)
