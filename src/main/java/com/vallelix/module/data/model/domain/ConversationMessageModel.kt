package com.vallelix.module.data.model.domain

import java.util.Date

/**
 * One message of a conversation. Announcements carry announcementType, the acting originator and
 * the affected participants instead of a body.
 */
data class ConversationMessageModel(
    val eid: String,
    val authorEid: String?,
    val authorName: NameModel?,
    val authorAvatar: String?,
    val body: String,
    val createdDate: Date,
    val type: MessageModel.Type,
    val announcementType: HasAnnouncementTypeModel.Type?,
    val attachments: List<AttachmentModel>,
    val data: AnnouncementDataModel?,
    val originator: UserModel?,
    val participants: List<UserModel>
)

data class AnnouncementDataModel(val newTitle: String?)
