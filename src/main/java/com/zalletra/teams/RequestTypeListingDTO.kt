package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Carries only id and name, like AirportListingDTO.
 */
data class RequestTypeListingDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
