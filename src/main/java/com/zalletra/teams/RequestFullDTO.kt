package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Repeats RequestDTO's fields plus requestItems. No inheritance links the two, so shared fields
 * must change in both.
 */
data class RequestFullDTO(
    @SerializedName("requestItems")
    val requestItems: List<RequestItemDTO>?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("chatUser")
    val chatUser: ChatUserFullDTO?,
    @SerializedName("sourceApplication")
    val sourceApplication: ApplicationDTO?,
    @SerializedName("targetEntity")
    val targetEntity: EntityDTO?,
    @SerializedName("type")
    val type: RequestTypeDTO?,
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
