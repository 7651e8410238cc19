package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Named only by Entity (managerContact); nothing reads its fields.
 */
data class Contact(
    @SerializedName("name")
    val name: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("telephone")
    val telephone: String?
)
