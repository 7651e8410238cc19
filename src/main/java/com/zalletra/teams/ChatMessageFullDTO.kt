/*
 * Declares every field of ChatMessageCreateDTO and ChatMessageDTO, plus a state string, in one
 * Gson-mapped message record.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * It shares no type with those classes, so a field added to either of them does not appear here
 * unless it is also declared here.
 */
data class ChatMessageFullDTO(
    @SerializedName("deviceIdentifier") val deviceIdentifier: String?,
    @SerializedName("coordinates") val coordinates: GeoPointDTO?,
    @SerializedName("source") val source: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("medium") val medium: String?,
    @SerializedName("id") val id: Long?,
    @SerializedName("message") val message: String?,
    @SerializedName("isFromEndUser") val isFromEndUser: Boolean?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("lastUpdatedOn") val lastUpdatedOn: String?
)
