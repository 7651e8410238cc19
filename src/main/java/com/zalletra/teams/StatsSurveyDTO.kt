/*
 * Summarizes survey results parsed from JSON: an average rating, total and today's review counts,
 * and a monthly rating. Each of these may be null.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class StatsSurveyDTO(
    @SerializedName("ratingAverage")
    val ratingAverage: Double?,
    @SerializedName("totalReviews")
    val totalReviews: Int?,
    @SerializedName("totalReviewsToday")
    val totalReviewsToday: Int?,
    @SerializedName("ratingMonth")
    val ratingMonth: Double?
)
