package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * icon is an image URL; a null icon leaves the row's image as the layout sets it.
 */
data class RequestTypeDTO(
    @SerializedName("name")
    val name: String?,
    @SerializedName("icon")
    val icon: String?
)
