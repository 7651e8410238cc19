/*
 * Carries search, paging and ordering parameters as a Gson-mapped value, with each JSON key equal
 * to its property name.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so Gson leaves any key missing from the JSON as null instead of
 * failing.
 */
data class GroupMembersSearchFilter(
    @SerializedName("groupParentId") val groupParentId: Long?,
    @SerializedName("name") val name: String?,
    @SerializedName("query") val query: String?,
    @SerializedName("searchQueryIsSet") val searchQueryIsSet: Boolean?,
    @SerializedName("fullTextSearchRank") val fullTextSearchRank: Int?,
    @SerializedName("page") val page: Int?,
    @SerializedName("pageSize") val pageSize: Int?,
    @SerializedName("orderBy") val orderBy: String?,
    @SerializedName("offset") val offset: Int?,
    @SerializedName("contentLanguage") val contentLanguage: Int?,
    @SerializedName("includeMetadata") val includeMetadata: Boolean?,
    @SerializedName("sqlOrderByExpression") val sqlOrderByExpression: String?,
)
