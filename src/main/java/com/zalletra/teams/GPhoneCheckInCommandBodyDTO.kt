/*
 * Holds a check-in command's payload, and Gson maps each field to the JSON key named in its
 * annotation.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * All seven fields are nullable strings, so a key missing from the JSON leaves that property null.
 */
data class GPhoneCheckInCommandBodyDTO(
    @SerializedName("action"           ) val action           : String?,
    @SerializedName("guest"            ) val guest            : String?,
    @SerializedName("email"            ) val email            : String?,
    @SerializedName("checkOut"         ) val checkOut         : String?,
    @SerializedName("room"             ) val room             : String?,
    @SerializedName("countryIsoCode"   ) val countryIsoCode   : String?,
    @SerializedName("languageIsoCode"  ) val languageIsoCode  : String?
)
