/*
 * Describes an app configuration as Gson reads it from JSON: layout, logo, a list of AirportDTO
 * entries, timezone and several Boolean feature flags.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so each flag can be true, false or null and callers must choose what
 * null means; additionalConfigs stays a raw string.
 */
data class AppConfigurationDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("layout")
    val layout: String?,
    @SerializedName("logo")
    val logo: MultimediaContentDTO?,
    @SerializedName("additionalConfigs")
    val additionalConfigs: String?,
    @SerializedName("airports")
    val airports: List<AirportDTO>?,
    @SerializedName("timezone")
    val timezone: String?,
    @SerializedName("backendNonius")
    val backendNonius: String?,
    @SerializedName("hasTv")
    val hasTv: Boolean?,
    @SerializedName("noniusTenant")
    val noniusTenant: String?,
    @SerializedName("hasDoorLock")
    val hasDoorLock: Boolean?,
    @SerializedName("useLocationAirport")
    val useLocationAirport: Boolean?,
    @SerializedName("overrideGroupSettings")
    val overrideGroupSettings: Boolean?
)
