/*
 * Carries the same five keys as PushNotificationDTO plus accommodation, trip profile, location,
 * chat user and language fields, all nullable and bound to JSON keys by Gson.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Data class equality covers all ten properties, so two instances with the same id but different
 * chat users are unequal.
 */
data class PushNotificationFullDTO(
    @SerializedName("accommodationId") val accommodationId: Long?,
    @SerializedName("tripProfileId") val tripProfileId: Long?,
    @SerializedName("locationId") val locationId: Long?,
    @SerializedName("chatUser") val chatUser: ChatUserDTO?,
    @SerializedName("language") val language: LanguageDTO?,
    @SerializedName("id") val id: Long?,
    @SerializedName("application") val application: ApplicationDTO?,
    @SerializedName("description") val description: String?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("createdBy") val createdBy: String?
)
