package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Represents a push notification object.
 */

data class PushNotification(
    @SerializedName("id") val id: Long?,
    @SerializedName("application") val application: Application?,
    @SerializedName("description") val description: String?,
    @SerializedName("accommodationId") val accommodationId: Long?,
    @SerializedName("tripProfileId") val tripProfileId: Long?,
    @SerializedName("locationId") val locationId: Long?,
    @SerializedName("chatUser") val chatUser: ChatUser?,
    @SerializedName("language") val language: Language?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("createdBy") val createdBy: String?
)
