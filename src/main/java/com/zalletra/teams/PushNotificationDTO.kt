/*
 * Holds one push notification as Gson maps it to and from JSON; each property is nullable, so an
 * omitted key stays null.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class PushNotificationDTO(
    @SerializedName("id") val id: Long?,
    @SerializedName("application") val application: ApplicationDTO?,
    @SerializedName("description") val description: String?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("createdBy") val createdBy: String?
)
