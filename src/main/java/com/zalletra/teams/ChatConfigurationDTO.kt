/*
 * Carries a chat service configuration that Gson reads from or writes to JSON, with each property
 * bound to its key through @SerializedName.
 */
package com.zalletra.teams

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable because Gson leaves a property null whenever its key is missing from the
 * JSON.
 */
data class ChatConfigurationDTO(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("state")
    val state: ChatServiceStateDTO?,
    @SerializedName("stateForActiveUsers")
    val stateForActiveUsers: ChatServiceStateDTO?,
    @SerializedName("delegationEntity")
    val delegationEntity: Long?,
    @SerializedName("delegationEntityForDestinationApps")
    val delegationEntityForDestinationApps: Long?,
    @SerializedName("isEnabled")
    val isEnabled: Boolean?,
    @SerializedName("createdBy")
    val createdBy: String?,
    @SerializedName("createdOn")
    val createdOn: String?,
    @SerializedName("updatedBy")
    val updatedBy: String?,
    @SerializedName("updatedOn")
    val updatedOn: String?
)
