package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by Language; same keys as CountryDTO.
 */
data class Country(
    @SerializedName("name")
    val name: String?,
    @SerializedName("isoCode")
    val isoCode: String?
)
