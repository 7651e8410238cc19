/*
 * Holds one survey response parsed by Gson from the annotated JSON keys. Every field is nullable,
 * so a missing key leaves its field null.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Links a rating and comment to an entity and a user, and records whether and when it was read.
 */
data class SatisfactionSurveyDTO(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("entity")
    val entity: EntityDTO?,
    @SerializedName("user")
    val user: ChatUserFullDTO?,
    @SerializedName("rating")
    val rating: Int?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("createdOn")
    val createdOn: String?,
    @SerializedName("wasRead")
    val wasRead: Boolean?,
    @SerializedName("readBy")
    val readBy: Int?,
    @SerializedName("readOn")
    val readOn: String?
)
