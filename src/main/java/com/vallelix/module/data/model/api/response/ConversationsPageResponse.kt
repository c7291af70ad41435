/*
 * Body of a conversations page: the list is wrapped in an _embedded object.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class ConversationsPageResponse(
    @SerializedName("_embedded") val embedded: ConversationsEmbedded
)

data class ConversationsEmbedded(
    @SerializedName("conversations") val conversations: List<ConversationResponse>
)
