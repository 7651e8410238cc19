/*
 * Holds an id and a date range, with both ends and their format kept as unparsed strings.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class DatesDTO(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("fromDate")
    val fromDate:String?,
    @SerializedName("toDate")
    val toDate:String?,
    @SerializedName("format")
    val format:String?)
