package com.vallelix.feature.conversations.thread

import com.vallelix.module.data.model.domain.HasAnnouncementTypeModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.AttachmentUiModel

/**
 * One message of the thread as drawn: the "next" message is the earlier one, drawn above it.
 */
data class ConversationMessageUiModel(
    val id: String,
    val senderName: String,
    val body: String,
    val timestamp: String,
    val me: Boolean,
    val type: MessageModel.Type,
    val announcementType: HasAnnouncementTypeModel.Type?,
    val beforeSeparator: String?,
    val images: List<AttachmentUiModel.Image>,
    val files: List<AttachmentUiModel.File>,
    val isNextMessageSameAuthor: Boolean,
    val isPreviousMessageSameAuthor: Boolean,
)
