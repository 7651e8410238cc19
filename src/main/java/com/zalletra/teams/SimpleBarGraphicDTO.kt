/*
 * Holds one named numeric value read from JSON, and either field may be null.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class SimpleBarGraphicDTO(
    @SerializedName("value")
    val value: Double?,
    @SerializedName("name")
    val name: String?
)
