/*
 * Wraps a single nullable EntityObject under the JSON key entity.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

data class ChatEntityIdDTO(
    @SerializedName("entity") val entity: EntityObject?
)
