/*
 * Holds one airport record as Gson reads it from JSON, with every field nullable so a missing key
 * leaves that property null.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Unlike AirportDTO it also carries defaultLanguageId, and its location is a Location, not a
 * LocationDTO.
 */
data class Airport(
        @SerializedName("id")
        val id: Long?,
        @SerializedName("iata")
        val iata: String?,
        @SerializedName("icao")
        val icao: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("location")
        val location: Location?,
        @SerializedName("defaultLanguageId")
        val defaultLanguageId: Int?,
        @SerializedName("isDeleted")
        val isDeleted: Boolean?,
        @SerializedName("createdBy")
        val createdBy: Int?,
        @SerializedName("createdOn")
        val createdOn: String?,
        @SerializedName("updatedBy")
        val updatedBy: Int?,
        @SerializedName("updatedOn")
        val updatedOn: String?
)
