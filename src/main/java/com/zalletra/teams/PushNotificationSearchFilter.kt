/*
 * Groups nullable filter, paging, ordering and language options under JSON keys fixed by the
 * SerializedName annotations, so renaming a Kotlin property leaves the JSON unchanged.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Gson skips null properties by default when serializing, so any option left null is left out of
 * the JSON rather than sent as null.
 */
data class PushNotificationSearchFilter(
    @SerializedName("entityId") val entityId: Long?,
    @SerializedName("text") val text: String?,
    @SerializedName("createdOn") val createdOn: String?,
    @SerializedName("page") val page: Int?,
    @SerializedName("pageSize") val pageSize: Int?,
    @SerializedName("orderBy") val orderBy: String?,
    @SerializedName("offset") val offset: Int?,
    @SerializedName("contentLanguage") val contentLanguage: Int?,
    @SerializedName("includeMetadata") val includeMetadata: Boolean?,
    @SerializedName("sqlOrderByExpression") val sqlOrderByExpression: String?
)
