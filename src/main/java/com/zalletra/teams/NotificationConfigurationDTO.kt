/*
 * Carries notification on/off switches and a numeric surveysAtRating value, which Gson reads from
 * the JSON keys of the same names.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * A null flag is not the same as false, so callers must choose how to treat it.
 */
data class NotificationConfigurationDTO(
    @SerializedName("newRequests") val newRequests: Boolean?,
    @SerializedName("newRequestMessages") val newRequestMessages: Boolean?,
    @SerializedName("newChatMessages") val newChatMessages: Boolean?,
    @SerializedName("newUsers") val newUsers: Boolean?,
    @SerializedName("newSurveys") val newSurveys: Boolean?,
    @SerializedName("surveysAtRating") val surveysAtRating: Double?
)
