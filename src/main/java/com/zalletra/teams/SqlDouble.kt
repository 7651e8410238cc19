/*
 * Wraps a nullable double with a separate isNull flag, as read from JSON.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class SqlDouble(
    @SerializedName("isNull")
    val isNull: Boolean?,
    @SerializedName("value")
    val value: Double?
)
