/*
 * Describes a geographic point read from JSON. The SRID is an SqlInt32, latitude, longitude, z and
 * m are each an SqlDouble, and hasZ and hasM flag the optional coordinates.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class SqlGeography(
    @SerializedName("isNull")
    val isNull: Boolean?,
    @SerializedName("stSrid")
    val stSrid: SqlInt32?,
    @SerializedName("lat")
    val lat: SqlDouble?,
    @SerializedName("long")
    val long: SqlDouble?,
    @SerializedName("z")
    val z: SqlDouble?,
    @SerializedName("m")
    val m: SqlDouble?,
    @SerializedName("hasZ")
    val hasZ: Boolean?,
    @SerializedName("hasM")
    val hasM: Boolean?
)
