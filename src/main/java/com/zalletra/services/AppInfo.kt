package com.zalletra.services

import com.google.gson.annotations.SerializedName

/**
 * The entity that a PIN opens: its id, name and place.
 */
data class AppInfo(
        @SerializedName("entityId") val entityId: Int = 0,
        @SerializedName("entityName") val entityName: String? = null,
        @SerializedName("latitude") val latitude: Double? = null,
        @SerializedName("longitude") val longitude: Double? = null
)
