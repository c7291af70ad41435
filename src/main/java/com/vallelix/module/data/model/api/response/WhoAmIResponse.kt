/*
 * Body of whoami. Both wrapper levels are nullable, so callers must handle a missing user.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class WhoAmIResponse(
    @SerializedName("_embedded") val embedded: WhoAmIEmbedded?
)

data class WhoAmIEmbedded(
    @SerializedName("user") val user: UserResponse?
)
