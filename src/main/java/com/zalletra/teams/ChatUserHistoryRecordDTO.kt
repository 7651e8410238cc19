/*
 * Defines a smaller transfer form of the history record. Nested objects use DTO types, coordinates
 * become a GeoPointDTO, and the device, build, account and timestamp fields are left out.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Gson ignores JSON keys with no matching property, so incoming keys such as deviceIdentifier or
 * createdOn are dropped.
 */
data class ChatUserHistoryRecordDTO(
    @SerializedName("id")            val id: Long?,
    @SerializedName("chatUser")      val chatUser: ChatUserDTO?,
    @SerializedName("hospitality")   val hospitality: EntityDTO?,
    @SerializedName("application")   val application: ApplicationDTO?,

    @SerializedName("platform")      val platform: String?,
    @SerializedName("mobileOS")      val mobileOS: String?,
    @SerializedName("coordinates")   val coordinates: GeoPointDTO?,

    @SerializedName("checkInDate")   val checkInDate: String?,
    @SerializedName("checkOutDate")  val checkOutDate: String?,
    @SerializedName("room")          val room: String?,
    @SerializedName("reservationNumber") val reservationNumber: String?,

    @SerializedName("appVersion")    val appVersion: String?
)
