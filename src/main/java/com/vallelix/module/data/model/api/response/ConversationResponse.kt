package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * type is "single" (one-on-one) or "group"; only groups have a title and an icon. lastUpdated is
 * an ISO-8601 offset date-time.
 */
data class ConversationResponse(
    @SerializedName("eid") val eid: String,
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String?,
    @SerializedName("icon_thumbnail_url") val iconThumbnailUrl: String?,
    @SerializedName("participants") val participants: List<UserResponse>,
    @SerializedName("last_message") val lastMessage: MessageResponse?,
    @SerializedName("last_updated") val lastUpdated: String,
    @SerializedName("num_unread_messages") val numUnreadMessages: Int
)
