/*
 * A Gson-mapped language record whose country arrives as a nested Country object.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * The id here is an Int, not a Long.
 */
data class Language(
    @SerializedName("id") val id: Int?,
    @SerializedName("nativeName") val nativeName: String?,
    @SerializedName("englishName") val englishName: String?,
    @SerializedName("isoCode") val isoCode: String?,
    @SerializedName("flagIcon") val flagIcon: String?,
    @SerializedName("country") val country: Country?,
)
