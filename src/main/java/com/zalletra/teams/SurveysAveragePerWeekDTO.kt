/*
 * Gson-bound record of one named average between startDate and endDate strings; any field may be
 * null.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class SurveysAveragePerWeekDTO(
    @SerializedName("startDate") val startDate: String?,
    @SerializedName("endDate") val endDate: String?,
    @SerializedName("average") val average: Double?,
    @SerializedName("name") val name: String?
)
