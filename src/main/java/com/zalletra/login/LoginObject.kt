/*
 * Login reply, filled by Gson matching JSON keys to these property names.
 */
package com.zalletra.login

data class LoginObject(
        var access_token: String,
        var expires_in: Long,
        var token_type: String
)
