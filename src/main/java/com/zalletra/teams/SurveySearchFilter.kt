/*
 * Gson-bound set of optional survey search criteria; each @SerializedName key matches its property
 * name, and keys missing from the JSON leave that property null.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * A single date next to a fromDate/toDate pair, page and pageSize next to offset, and orderBy next
 * to sqlOrderByExpression are all kept unvalidated; nothing here checks that they agree.
 */
data class SurveySearchFilter(
    @SerializedName("entityId") val entityId: Long?,
    @SerializedName("date") val date: String?,
    @SerializedName("fromDate") val fromDate: String?,
    @SerializedName("toDate") val toDate: String?,
    @SerializedName("wasRead") val wasRead: Boolean?,
    @SerializedName("userName") val userName: String?,
    @SerializedName("page") val page: Int?,
    @SerializedName("pageSize") val pageSize: Int?,
    @SerializedName("orderBy") val orderBy: String?,
    @SerializedName("offset") val offset: Int?,
    @SerializedName("contentLanguage") val contentLanguage: Int?,
    @SerializedName("includeMetadata") val includeMetadata: Boolean?,
    @SerializedName("sqlOrderByExpression") val sqlOrderByExpression: String?
)
