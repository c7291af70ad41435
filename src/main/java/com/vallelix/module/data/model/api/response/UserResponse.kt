package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A user as the server sends it. state is "active" or "anonymized"; primaryEmail is only filled
 * for the user asking (whoami).
 */
data class UserResponse(
    @SerializedName("eid") val eid: String,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("avatar_url") val avatarUrl: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("primary_email") val primaryEmail: String?
)
