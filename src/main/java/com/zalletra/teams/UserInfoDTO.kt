/*
 * Holds a user's profile as Gson fills it from JSON, each property keyed by its snake_case name
 * and left null when the key is absent.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class UserInfoDTO(
    @SerializedName("sub") val sub: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("entity_access") val entity_access: String?,
    @SerializedName("role") val role: String?,
    @SerializedName("entity_access_application_id") val entity_access_application_id: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("display_name") val display_name: String?,
    @SerializedName("user_type") val user_type: String?
)
