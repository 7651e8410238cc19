package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Same keys as TotalAverageDTO; both fields stay null when their keys are absent.
 */
internal data class RequestTotalAverageDTO(
    @SerializedName("average")
    val average: Double?,

    @SerializedName("total")
    val total: Int?,
)
