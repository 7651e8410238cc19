/*
 * Gson-mapped statistics response pairing a nullable total count with its average.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

internal data class TotalAverageDTO(
    @SerializedName("average")
    val average: Double?,

    @SerializedName("total")
    val total: Int?,
)
