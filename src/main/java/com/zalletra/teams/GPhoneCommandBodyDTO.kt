/*
 * Command payload that carries only a nullable action string.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class GPhoneCommandBodyDTO(
    @SerializedName("action" ) val action : String?
)
