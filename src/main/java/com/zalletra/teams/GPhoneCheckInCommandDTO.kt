/*
 * Wraps a check-in payload with a numeric entity id and a device registration id for Gson to
 * serialize.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class GPhoneCheckInCommandDTO(
    @SerializedName("entityId"           ) val entityId           : Long,
    @SerializedName("deviceRegistrationId") val deviceRegistrationId: String,
    @SerializedName("data"               ) val data               : GPhoneCheckInCommandBodyDTO
)
