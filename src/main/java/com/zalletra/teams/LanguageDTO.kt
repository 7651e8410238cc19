/*
 * A flattened language shape that carries its country only as an ISO code string.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class LanguageDTO(
    @SerializedName("id") val id: Int?,
    @SerializedName("englishName") val englishName: String?,
    @SerializedName("isoCode") val isoCode: String?,
    @SerializedName("countryIsoCode") val countryIsoCode: String?
)
