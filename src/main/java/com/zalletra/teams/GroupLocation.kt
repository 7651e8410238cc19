/*
 * Models a location that Gson parses from JSON, with its group, type, parent, default language and
 * audit fields.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class GroupLocation(
    @SerializedName("id"             ) val id            : Long?,
    @SerializedName("name"           ) val name          : String?,
    @SerializedName("group"          ) val group         : Long?,
    @SerializedName("locationType"   ) val locationType  : Long?,
    @SerializedName("parentLocation" ) val parentLocation: GroupLocation?,
    @SerializedName("defaultLanguage") val defaultLanguage : Int?,
    @SerializedName("isDeleted"      ) val isDeleted     : Boolean?,
    @SerializedName("createdBy"      ) val createdBy     : String?,
    @SerializedName("createdOn"      ) val createdOn     : String?,
    @SerializedName("updatedBy"      ) val updatedBy     : String?,
    @SerializedName("updatedOn"      ) val updatedOn     : String?
)
