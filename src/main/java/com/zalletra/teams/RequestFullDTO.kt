package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * A request's details: its requestItems and those of RequestDTO's fields that the details screen
 * reads. No inheritance links the two.
 */
data class RequestFullDTO(
    @SerializedName("requestItems")
    val requestItems: List<RequestItemDTO>?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("associatedContent")
    val associatedContent: ContentDTO?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("createdOn")
    val createdOn: String?
)
