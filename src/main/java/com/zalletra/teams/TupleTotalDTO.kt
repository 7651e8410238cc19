/*
 * Gson-mapped check-in statistics response carrying two nullable integer totals.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

internal data class TupleTotalDTO(
    @SerializedName("total1")
    val total1: Int?,

    @SerializedName("total2")
    val total2: Int?,
)
