/*
 * Holds nullable latitude, longitude and spatial reference id values that Gson maps from JSON.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class GeoPointDTO(
    @SerializedName("latitude" ) val latitude : Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("srid"     ) val srid     : Int?
)
