/*
 * Wraps a nullable integer with a separate isNull flag, matching SqlDouble's shape.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class SqlInt32(
    @SerializedName("isNull")
    val isNull: Boolean?,
    @SerializedName("value")
    val value: Int?
)
