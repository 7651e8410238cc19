/*
 * Gson-mapped request body that sends a logo file inline, its content as Base64 text in base64
 * beside its media type.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

internal data class UploadedFileDTO(
    @SerializedName("name")
    val name: String?,

    @SerializedName("fileName")
    val fileName: String?,

    @SerializedName("base64")
    val base64: String?,

    @SerializedName("mediaType")
    val mediaType: String?,
)
