/*
 * Gson-bound record pairing a name with three nullable averages read from the keys average7Days,
 * average30Days and average3Month.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class SurveysAveragesDTO(
    @SerializedName("average7Days") val average7Days: Double?,
    @SerializedName("average30Days") val average30Days: Double?,
    @SerializedName("average3Month") val average3Month: Double?,
    @SerializedName("name") val name: String?
)
