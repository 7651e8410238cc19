/*
 * Carries request and chat counters that Gson binds to the JSON keys named in the SerializedName
 * annotations.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Every count is a nullable Int, so readers must handle null separately from zero.
 */
data class DashboardDTO(
        @SerializedName("openRequests")
        val openRequests: Int?,
        @SerializedName("closedRequestsToday")
        val closedRequestsToday: Int?,
        @SerializedName("closedRequestsMonth")
        val closedRequestsMonth: Int?,
        @SerializedName("unreadRequestMessages")
        val unreadRequestMessages: Int?,



        @SerializedName("openChats")
        val openChats: Int?,
        @SerializedName("closedChatsToday")
        val closedChatsToday: Int?,
        @SerializedName("closedChatsMonth")
        val closedChatsMonth: Int?,
        @SerializedName("unreadChatMessages")
        val unreadChatMessages: Int?



)
