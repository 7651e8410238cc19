/*
 * Carries one nullable state string, read and written by Gson under the key "state".
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class ChatUserUpdateStateDTO(
    @SerializedName("state")
    val state: String?
)
