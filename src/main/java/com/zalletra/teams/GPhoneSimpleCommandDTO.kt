/*
 * Same envelope as the check-in command, but its data payload holds only the action string.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class GPhoneSimpleCommandDTO(
    @SerializedName("entityId"           ) val entityId           : Long,
    @SerializedName("deviceRegistrationId") val deviceRegistrationId: String,
    @SerializedName("data"               ) val data               : GPhoneCommandBodyDTO
)
