/*
 * Body of a messages page: the list is wrapped in an _embedded object.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class MessagesPageResponse(
    @SerializedName("_embedded") val embedded: MessagesEmbedded
)

data class MessagesEmbedded(
    @SerializedName("messages") val messages: List<MessageResponse>
)
