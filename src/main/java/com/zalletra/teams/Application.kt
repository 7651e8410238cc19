/*
 * Holds an application's configuration as Gson maps it from JSON: identity, PIN, owning entity,
 * the text labels for each screen, layout, logo, airports, timezone and feature flags. Each JSON
 * key is pinned by @SerializedName, so renaming a Kotlin property leaves the wire format
 * unchanged.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON yields null and callers must check
 * each value. additionalConfigs stays a raw string that this class does not parse.
 */
data class Application(
  @SerializedName("id") val id: Long?,
  @SerializedName("name") val name: String?,
  @SerializedName("pin") val pin: String?,
  @SerializedName("entity") val entity: Entity?,
  @SerializedName("memberSelectLabel") val memberSelectLabel: String?,
  @SerializedName("memberChangeLabel") val memberChangeLabel: String?,
  @SerializedName("memberChangeConfirmationLabel") val memberChangeConfirmationLabel: String?,
  @SerializedName("bookingLabel") val bookingLabel: String?,
  @SerializedName("gamesLabel") val gamesLabel: String?,
  @SerializedName("facilitiesLabel") val facilitiesLabel: String?,
  @SerializedName("routesLabel") val routesLabel: String?,
  @SerializedName("poiLabel") val poiLabel: String?,
  @SerializedName("nearbyLabel") val nearbyLabel: String?,
  @SerializedName("settingsLabel") val settingsLabel: String?,
  @SerializedName("eventLabel") val eventLabel: String?,
  @SerializedName("localExpertLabel") val localExpertLabel: String?,
  @SerializedName("layout") val layout: String?,
  @SerializedName("logo") val logo: MultimediaContent?,
  @SerializedName("additionalConfigs") val additionalConfigs: String?,
  @SerializedName("airports") val airports: List<Airport>?,
  @SerializedName("timezone") val timezone: String?,
  @SerializedName("backendNonius") val backendNonius: String?,
  @SerializedName("hasTv") val hasTv: Boolean?,
  @SerializedName("noniusTenant") val noniusTenant: String?,
  @SerializedName("hasDoorLock") val hasDoorLock: Boolean?,
  @SerializedName("useLocationAirport") val useLocationAirport: Boolean?,
  @SerializedName("overrideGroupSettings") val overrideGroupSettings: Boolean?
)
