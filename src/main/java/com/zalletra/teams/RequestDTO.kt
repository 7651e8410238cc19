package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * A request as the list endpoints return it. Dates are ISO-8601 strings with an offset, parsed by
 * the callers with OffsetDateTime.parse. sourceApplication, targetEntity and type are declared
 * non-null because the request rows require them, but Gson still leaves them null when the JSON
 * lacks them.
 */
data class RequestDTO(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("chatUser")
    val chatUser: ChatUserFullDTO?,
    @SerializedName("sourceApplication")
    val sourceApplication: ApplicationDTO,
    @SerializedName("targetEntity")
    val targetEntity: EntityDTO,
    @SerializedName("type")
    val type: RequestTypeDTO,
    @SerializedName("historyRecord")
    val historyRecord: ChatUserHistoryRecordDTO?,
    @SerializedName("associatedContent")
    val associatedContent: ContentDTO?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("platform")
    val platform: String?,
    @SerializedName("wasRead")
    val wasRead: Boolean?,
    @SerializedName("firstReadBy")
    val firstReadBy: Int?,
    @SerializedName("firstReadOn")
    val firstReadOn: String?,
    @SerializedName("createdOn")
    val createdOn: String?,
    @SerializedName("updatedOn")
    val updatedOn: String?,
    @SerializedName("lastUpdate")
    val lastUpdate: String?,
    @SerializedName("unreadNotes")
    val unreadNotes: Int?
)
