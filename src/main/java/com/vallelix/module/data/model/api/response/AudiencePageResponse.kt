/*
 * Body of the audience request: the users are wrapped in an _embedded object.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class AudiencePageResponse(
    @SerializedName("_embedded") val embedded: AudienceEmbedded
)

data class AudienceEmbedded(
    @SerializedName("users") val users: List<UserResponse>
)
