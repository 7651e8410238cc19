/*
 * Carries an airport as nested in the airports list of AppConfigurationDTO, each nullable field
 * filled by Gson from the JSON key in its SerializedName.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Uses the same keys as Airport except defaultLanguageId, with location typed as LocationDTO.
 */
data class AirportDTO(
        @SerializedName("id")
        val id: Long?,
        @SerializedName("iata")
        val iata: String?,
        @SerializedName("icao")
        val icao: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("location")
        val location: LocationDTO?,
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
