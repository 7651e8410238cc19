/*
 * Carries the fields of a chat message to be created, each bound by Gson to a same-named JSON key,
 * with coordinates nested as a GeoPointDTO.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class ChatMessageCreateDTO(
    @SerializedName("message") val message: String?,
    @SerializedName("deviceIdentifier") val deviceIdentifier: String?,
    @SerializedName("coordinates") val coordinates: GeoPointDTO?,
    @SerializedName("source") val source: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("medium") val medium: String?
)
