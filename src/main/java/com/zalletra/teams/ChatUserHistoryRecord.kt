/*
 * Holds one snapshot of a chat user's context, tied to the chat user, application and hospitality
 * entity, and records the platform, location, stay, client build and integration account details.
 * Every property is nullable, so Gson can read a payload that lacks any of these keys and leaves
 * that property null.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Each JSON key matches its property name, so renaming a property keeps the key, but editing a key
 * string breaks payloads that use the old name. Dates and createdOn are stored as raw strings and
 * are never parsed here.
 */
data class ChatUserHistoryRecord(
    @SerializedName("id")
    val id: Long?,

    @SerializedName("chatUser")
    val chatUser: ChatUser?,

    @SerializedName("application")
    val application: Application?,

    @SerializedName("hospitality")
    val hospitality: Entity?,

    // -----------------------------
    // Snapshot of platform context
    // -----------------------------

    @SerializedName("platform")
    val platform: String?,

    @SerializedName("mobileOS")
    val mobileOS: String?,

    @SerializedName("coordinates")
    val coordinates: SqlGeography?,

    // -----------------------------
    // Booking / Stay Snapshot
    // -----------------------------

    @SerializedName("checkInDate")
    val checkInDate: String?,

    @SerializedName("checkOutDate")
    val checkOutDate: String?,

    @SerializedName("room")
    val room: String?,

    @SerializedName("reservationNumber")
    val reservationNumber: String?,

    // -----------------------------
    // Client Technical Metadata
    // -----------------------------

    @SerializedName("appVersion")
    val appVersion: String?,

    @SerializedName("appBuild")
    val appBuild: String?,

    @SerializedName("deviceOsVersion")
    val deviceOsVersion: String?,

    @SerializedName("deviceIdentifier")
    val deviceIdentifier: String?,

    // -----------------------------
    // Hospitality Integration
    // -----------------------------

    @SerializedName("pmsAccountId")
    val pmsAccountId: String?,

    @SerializedName("crsAccountId")
    val crsAccountId: String?,

    // Snapshot timestamp
    @SerializedName("createdOn")
    val createdOn: String?
)
