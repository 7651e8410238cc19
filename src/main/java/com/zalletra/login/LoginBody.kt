/*
 * Request body for the login call. SerializedName pins each JSON key to its property.
 */
package com.zalletra.login

import com.google.gson.annotations.SerializedName

data class LoginBody(
        @SerializedName("username")
        val username: String?,
        @SerializedName("password")
        val password: String?,
        @SerializedName("clientId")
        val clientId: String?,
        @SerializedName("scopes")
        val scopes: String?
)
