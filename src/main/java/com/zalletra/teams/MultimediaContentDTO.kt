package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by AppConfigurationDTO and the logo call; a subset of MultimediaContentFullDTO's keys.
 */
data class MultimediaContentDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("url")
    val url: String?
)
