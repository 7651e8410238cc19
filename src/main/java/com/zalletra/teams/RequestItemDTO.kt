package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * One parameter of a request, such as "Room" and "101". Either part is null when its key is
 * absent.
 */
data class RequestItemDTO(
    @SerializedName("key")
    val key: String?,
    @SerializedName("value")
    val value: String?
)
