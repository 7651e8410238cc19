/*
 * A Gson-mapped pair of an id and a name, nothing more.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class HospitalityTypeDTO(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String?,
)
