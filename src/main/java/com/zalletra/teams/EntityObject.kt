package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * Only the entity id, as the entity lookup returns it under "entity".
 */
data class EntityObject(
    @SerializedName("id")
    val id: Long?
)
