/*
 * Holds the criteria for searching chat conversations, with Gson binding each property to the JSON
 * key of the same name.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key absent from the JSON reads as null; state takes a list of
 * strings, while page, pageSize and offset are separate integers.
 */
data class ChatConversationSearchFilter(
    @SerializedName("entityId") val entityId: Long?,
    @SerializedName("chatUserId") val chatUserId: Long?,
    @SerializedName("userName") val userName: String?,
    @SerializedName("userContact") val userContact: String?,
    @SerializedName("state") val state: List<String>?,
    @SerializedName("updatedOn") val updatedOn: String?,
    @SerializedName("page") val page: Int?,
    @SerializedName("pageSize") val pageSize: Int?,
    @SerializedName("orderBy") val orderBy: String?,
    @SerializedName("offset") val offset: Int?,
    @SerializedName("contentLanguage") val contentLanguage: Int?,
    @SerializedName("includeMetadata") val includeMetadata: Boolean?,
    @SerializedName("sqlOrderByExpression") val sqlOrderByExpression: String?
)
