/*
 * A network as the server sends it. The emblem URL and the feature flags may be absent, so callers
 * must handle null.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class NetworkResponse(
    @SerializedName("eid") val eid: String,
    @SerializedName("name") val name: String,
    @SerializedName("emblem_thumbnail_url") val emblemThumbnailUrl: String?,
    @SerializedName("features") val features: FeaturesResponse?
)

/**
 * Holds a single flag, read from primary_email_activation.
 */
data class FeaturesResponse(
    @SerializedName("primary_email_activation") val primaryEmailActivation: Boolean
)
