package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * A conversation message. type is "private" or "announcement"; announcements carry
 * announcementType ("participant_joined", "title_changed", ...), the acting originator and the
 * affected participants. createdDate is an ISO-8601 offset date-time.
 */
data class MessageResponse(
    @SerializedName("eid") val eid: String,
    @SerializedName("author") val author: UserResponse?,
    @SerializedName("body") val body: String?,
    @SerializedName("created_date") val createdDate: String,
    @SerializedName("type") val type: String?,
    @SerializedName("announcement_type") val announcementType: String?,
    @SerializedName("attachments") val attachments: List<AttachmentResponse>?,
    @SerializedName("data") val data: AnnouncementDataResponse?,
    @SerializedName("originator") val originator: UserResponse?,
    @SerializedName("participants") val participants: List<UserResponse>?
) {
    /**
     * An event member's answer; the names are the values of the audience rsvp_status filter.
     */
    enum class RsvpStatus { YES, MAYBE, NO, UNSPECIFIED }
}

data class AnnouncementDataResponse(
    @SerializedName("new_title") val newTitle: String?
)
