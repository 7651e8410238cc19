package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by AirportDTO; same keys as Location.
 */
data class LocationDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?
)
