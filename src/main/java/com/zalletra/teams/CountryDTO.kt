package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * isoCode names the flag drawable, lower-cased: "SE" looks up flag_se.
 */
data class CountryDTO(
    @SerializedName("name")
    val name: String?,
    @SerializedName("isoCode")
    val isoCode: String?
)
