/*
 * A reduced Gson-mapped form carrying only id, name and an EntityDTO, all nullable.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class ApplicationDTO(
  @SerializedName("id") val id: Long?,
  @SerializedName("name") val name: String?,
  @SerializedName("entity") val entity: EntityDTO?
)
