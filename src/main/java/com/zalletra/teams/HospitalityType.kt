/*
 * Maps a JSON record with an id, a name, a deletion flag and audit fields through Gson.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * The audit timestamps stay plain strings, and nothing here parses them.
 */
data class HospitalityType(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String?,
    @SerializedName("isDeleted") val isDeleted: Boolean?,
    @SerializedName("createdBy") val createdBy: String?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("updatedBy") val updatedBy: String?,
    @SerializedName("updatedOn") val updatedOn: String?,
)
