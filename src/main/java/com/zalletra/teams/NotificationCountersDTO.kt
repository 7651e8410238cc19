/*
 * Holds counts of unread and active requests and conversations and of new surveys, which Gson
 * reads from the matching JSON keys.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Each count is nullable, so callers must tell null apart from zero.
 */
data class NotificationCountersDTO(
    @SerializedName("unreadRequests") val unreadRequests: Int?,
    @SerializedName("activeRequests") val activeRequests: Int?,
    @SerializedName("activeConversations") val activeConversations: Int?,
    @SerializedName("unreadConversations") val unreadConversations: Int?,
    @SerializedName("newSurveys") val newSurveys: Int?
)
