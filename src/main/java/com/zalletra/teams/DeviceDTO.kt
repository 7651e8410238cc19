/*
 * Maps a device id and a newCheckout value from JSON, both as nullable strings.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class DeviceDTO(
        @SerializedName("id")
        val id: String?,
        @SerializedName("newCheckout")
        val newCheckout: String?)
