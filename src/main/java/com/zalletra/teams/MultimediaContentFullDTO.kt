/*
 * Holds one multimedia item that Gson fills from JSON, reading each property from the key named in
 * its SerializedName annotation.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a missing or null key gives null. Equality and copy cover all
 * eleven fields.
 */
data class MultimediaContentFullDTO(
    @SerializedName("fileName") val fileName: String?,
    @SerializedName("fileRepositoryPath") val fileRepositoryPath: String?,
    @SerializedName("fileExtension") val fileExtension: String?,
    @SerializedName("originalFileName") val originalFileName: String?,
    @SerializedName("thumbnailFileName") val thumbnailFileName: String?,
    @SerializedName("originalUrl") val originalUrl: String?,
    @SerializedName("id") val id: Long?,
    @SerializedName("type") val type: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String?,
    @SerializedName("languageId") val languageId: Int?
)
