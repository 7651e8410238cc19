/*
 * Holds one entity record as Gson reads it from JSON or writes it to JSON, with each property
 * bound to the JSON key named in its @SerializedName annotation. Gson turns nested objects such as
 * the application, locations, contact, images and language into their own types in the same pass,
 * and JSON arrays become Kotlin lists. The class has no behaviour or shared state, and callers
 * simply read its properties after parsing.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key that is missing or sent as null leaves that property null
 * instead of failing, and callers must null-check each one. The createdOn and updatedOn values
 * stay raw strings because nothing here parses dates. As a data class, its equality, hashing and
 * copy() cover all properties.
 */
data class Entity(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("shortName")
    val shortName: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("application")
    val application: Application?,
    @SerializedName("numberOfRooms")
    val numberOfRooms: Int?,
    @SerializedName("starRanking")
    val starRanking: Int?,
    @SerializedName("coordinates")
    val coordinates: SqlGeography?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("groupAssignedLocation")
    val groupAssignedLocation: GroupLocation?,
    @SerializedName("location")
    val location: Location?,
    @SerializedName("locations")
    val locations: List<Location>?,
    @SerializedName("telegramPhoneNumber")
    val telegramPhoneNumber: String?,
    @SerializedName("notificationsEmail")
    val notificationsEmail: String?,
    @SerializedName("isPartnerInDestinationApp")
    val isPartnerInDestinationApp: Boolean?,
    @SerializedName("isAvailableToDestinationApp")
    val isAvailableToDestinationApp: Boolean?,
    @SerializedName("hasEventsExclusivity")
    val hasEventsExclusivity: Boolean?,
    @SerializedName("isManagingApplicationGames")
    val isManagingApplicationGames: Boolean?,
    @SerializedName("managerContact")
    val managerContact: Contact?,
    @SerializedName("hospitalityType")
    val hospitalityType: HospitalityType?,
    @SerializedName("conciergeService")
    val conciergeService: ConciergeService?,
    @SerializedName("groupMembersListImage")
    val groupMembersListImage: MultimediaContent?,
    @SerializedName("logoImage")
    val logoImage: MultimediaContent?,
    @SerializedName("images")
    val images: List<MultimediaContent>?,
    @SerializedName("defaultLanguage")
    val defaultLanguage: Language?,
    @SerializedName("gPhoneState")
    val gPhoneState: String?,
    @SerializedName("entityLoginId")
    val entityLoginId: String?,
    @SerializedName("isDeleted")
    val isDeleted: Boolean?,
    @SerializedName("createdBy")
    val createdBy: String?,
    @SerializedName("createdOn")
    val createdOn: String?,
    @SerializedName("updatedBy")
    val updatedBy: String?,
    @SerializedName("updatedOn")
    val updatedOn: String?
)
