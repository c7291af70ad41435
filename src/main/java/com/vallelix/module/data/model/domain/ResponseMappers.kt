/*
 * Turns API responses into domain models. A conversation maps its last message through the message
 * mapper, which in turn maps the author, originator and participants through the user mapper.
 * Attachments go through the private mapper and are dropped when it returns null. Timestamps must
 * be ISO-8601 strings with an offset: OffsetDateTime.parse throws DateTimeParseException on
 * anything else, and for a message or conversation that exception escapes toModel.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.AttachmentResponse
import com.vallelix.module.data.model.api.response.ConversationResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.UserResponse
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Date

/**
 * Only the exact state "anonymized" gives ANONYMIZED; any other value, null included, counts as
 * active. Missing names become empty strings.
 */
fun UserResponse.toModel(): UserModel = UserModel(
    eid = eid,
    name = NameModel(firstName.orEmpty(), lastName.orEmpty()),
    avatarUrl = avatarUrl,
    userState = if (state == "anonymized") UserModel.UserState.ANONYMIZED else UserModel.UserState.ACTIVE
)

/**
 * Unknown message types become UNKNOWN and unknown announcement types null, so the mapper further
 * on decides what to show.
 */
fun MessageResponse.toModel(): ConversationMessageModel = author?.toModel().let { user ->
    ConversationMessageModel(
        eid = eid,
        authorEid = user?.eid,
        authorName = user?.name,
        authorAvatar = user?.avatarUrl,
        body = body.orEmpty(),
        createdDate = Date.from(OffsetDateTime.parse(createdDate).toInstant()),
        type = MessageModel.Type.values().firstOrNull { it.type == type } ?: MessageModel.Type.UNKNOWN,
        announcementType = HasAnnouncementTypeModel.Type.values().firstOrNull { it.name.equals(announcementType, ignoreCase = true) },
        attachments = attachments.orEmpty().mapNotNull { it.toModel() },
        data = data?.let { AnnouncementDataModel(it.newTitle) },
        originator = originator?.toModel(),
        participants = participants.orEmpty().map { it.toModel() }
    )
}

/**
 * lastUpdated is moved into the device's zone, where it is shown.
 */
fun ConversationResponse.toModel(): ConversationModel = ConversationModel(
    eid = eid,
    details = if (type == "group") {
        // Any type other than "group", null included, is treated as a one-to-one conversation.
        ConversationModel.ConversationDetail.Group(title, iconThumbnailUrl)
    } else {
        ConversationModel.ConversationDetail.Single
    },
    participants = participants.map { it.toModel() },
    lastMessage = lastMessage?.toModel(),
    lastUpdated = OffsetDateTime.parse(lastUpdated).atZoneSameInstant(ZoneId.systemDefault()),
    numUnreadMessages = numUnreadMessages
)

/**
 * An image wins when both image and file are present. With neither, the result is null, and
 * mapNotNull in the message mapper drops it.
 */
private fun AttachmentResponse.toModel(): AttachmentModel? =
    image?.let { ImageModel(it.name, it.url, it.previewUrlAttachment, it.previewUrlBig, it.width, it.height) }
        ?: file?.let { FileModel(it.name, it.filename, it.size, it.mimeType, it.fileUrl) }
