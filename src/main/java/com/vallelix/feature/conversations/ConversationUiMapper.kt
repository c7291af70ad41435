/*
 * Turns domain conversations and messages into the UI models for the conversation list and the
 * message thread. The list path builds a title, an avatar URL, a last-message preview and a
 * time-or-date label for each conversation. The thread path maps one message together with its
 * neighbours, so callers must pass the messages on either side for day separators and author
 * grouping to come out right. Wording for announcements, separators and composed titles comes from
 * the string providers. Attachments are split by type into image and file models, and today's date
 * and year are read at call time.
 */
package com.vallelix.feature.conversations

import com.vallelix.extensions.DATE_FORMATTER_MM_DD_YYYY
import com.vallelix.extensions.DATE_FORMATTER_MONTH_DAY
import com.vallelix.extensions.DATE_FORMATTER_MONTH_DAY_YEAR
import com.vallelix.extensions.DATE_FORMATTER_WEEK_DAY
import com.vallelix.extensions.TIME_FORMATTER_12
import com.vallelix.extensions.isToday
import com.vallelix.extensions.toZonedDateTime
import com.vallelix.feature.conversations.list.ConversationUiModel
import com.vallelix.feature.conversations.thread.ConversationMessageUiModel
import com.vallelix.module.data.model.domain.ConversationMessageModel
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.HasAnnouncementTypeModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.usecase.FilesStringProvider
import com.vallelix.usecase.StringProvider
import com.vallelix.util.FileUtils
import com.vallelix.util.Logger
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import nl.vallelix.janlinders.R

/**
 * Holds no state beyond the two providers, so one instance can map any number of conversations and
 * messages.
 */
class ConversationUiMapper(
    private val stringProvider: StringProvider,
    private val filesStringProvider: FilesStringProvider
) {

    /**
     * Maps one conversation for the list; isRead is true only when the unread count is exactly
     * zero.
     */
    fun mapToUiModel(activeUser: UserModel, model: ConversationModel): ConversationUiModel {
        val title = getTitle(model, activeUser)

        return ConversationUiModel(
            eid = model.eid,
            isOneToOne = model.details is ConversationModel.ConversationDetail.Single,
            icon = 0,
            photoUrl = getAvatarUrl(model, activeUser.eid),
            personName = title,
            date = "",
            singleLastMessageName = if (model.details is ConversationModel.ConversationDetail.Group) {
                // Only group rows show the author's first name before the preview; one-to-one rows
                // get null.
                model.lastMessage?.authorName?.firstName
            } else {
                null
            },
            lastMessage = model.lastMessage?.body.orEmpty(),
            lastMessageCreationDate = if (model.lastUpdated.isToday()) {
                TIME_FORMATTER_12.format(model.lastUpdated)
            } else {
                DATE_FORMATTER_MM_DD_YYYY.format(model.lastUpdated)
            },
            isActive = false,
            isRead = model.numUnreadMessages == 0
        )
    }

    /**
     * prevMessage and nextMessage are this message's neighbours in the caller's list, and null
     * means there is none on that side. A null neighbour always leaves that side's same-author
     * flag false, because its type compares as null rather than PRIVATE.
     */
    fun mapToUiModel(
        activeUser: UserModel,
        model: ConversationMessageModel,
        prevMessage: ConversationMessageModel?,
        nextMessage: ConversationMessageModel?
    ): ConversationMessageUiModel {
        val messageTime = model.createdDate.toZonedDateTime()
        // A day separator is shown when the message is on a later day than nextMessage
        val nextMessageTime = nextMessage?.createdDate?.toZonedDateTime()
        // Calendar days are counted, not 24-hour spans, so 23:00 and 08:00 the next morning are a
        // day apart and get a separator. A null nextMessage always gets a separator.
        val showSeparator = nextMessageTime == null ||
            nextMessageTime.toLocalDate().until(messageTime.toLocalDate(), ChronoUnit.DAYS) > 0L
        // The same calendar-day count against today, so yesterday evening is labelled yesterday.
        val daysSince = messageTime.toLocalDate().until(LocalDate.now(), ChronoUnit.DAYS)
        // Messages are grouped only with private messages from the same author, so an announcement
        // breaks a run even when its author matches.
        val nextMessageAuthorEid = nextMessage?.authorEid
        val nextMessageType = nextMessage?.type

        return ConversationMessageUiModel(
            senderName = model.authorName?.fullName.orEmpty(),
            body = getBody(model, model),
            timestamp = TIME_FORMATTER_12.format(messageTime),
            me = model.authorEid == activeUser.eid,
            id = model.eid,
            type = model.type,
            announcementType = model.announcementType,
            beforeSeparator = getBeforeSeparator(showSeparator, daysSince, messageTime),
            images = getImages(model, messageTime),
            files = getFiles(model),
            isNextMessageSameAuthor = (nextMessageAuthorEid == model.authorEid) && (nextMessageType == MessageModel.Type.PRIVATE),
            isPreviousMessageSameAuthor = (prevMessage?.authorEid == model.authorEid) && (prevMessage?.type == MessageModel.Type.PRIVATE),
        )
    }

    /**
     * Private messages show their stored body and announcements get generated wording. Any other
     * type is reported as a warning and shows empty text. The announcement wording is read from
     * the second argument.
     */
    private fun getBody(
        model: ConversationMessageModel,
        announcementModel: ConversationMessageModel
    ): String =
        when (model.type) {
            MessageModel.Type.PRIVATE -> model.body
            MessageModel.Type.ANNOUNCEMENT -> getAnnouncementBody(announcementModel)
            else -> {
                Logger.reportWarning(message = "Unknown message type for conversation: ${model.type.type}")
                ""
            }
        }

    /**
     * Keeps only image attachments, in their original order, and labels every image with its
     * message's own time.
     */
    private fun getImages(
        model: ConversationMessageModel,
        messageTime: ZonedDateTime
    ): List<AttachmentUiModel.Image> {
        val images = model.attachments.filterIsInstance<ImageModel>()
        return images.map {
            AttachmentUiModel.Image(
                name = it.name,
                url = it.url,
                thumbnailUrl = it.previewUrlAttachment,
                previewUrl = it.previewUrlBig,
                width = it.width,
                height = it.height,
                date = TIME_FORMATTER_12.format(messageTime)
            )
        }
    }

    /**
     * Keeps only file attachments; the icon is chosen from the MIME type, and the byte size is
     * turned into readable text by filesStringProvider.
     */
    private fun getFiles(model: ConversationMessageModel): List<AttachmentUiModel.File> {
        val files = model.attachments.filterIsInstance<FileModel>()
        return files.map {
            AttachmentUiModel.File(
                FileUtils.getIconForMimeType(it.mimeType).smallIconResId,
                it.name,
                it.filename,
                filesStringProvider.getFileSize(it.size),
                it.mimeType,
                it.fileUrl
            )
        }
    }

    /**
     * Picks the label above a message. A count of 0 or 1 gives the today or yesterday string, 2 to
     * 5 gives the weekday, and 6 or more gives month and day, adding the year when the message is
     * not from the current year. For example, a message 3 days old shows its weekday, and one 40
     * days old from last year shows the full date. A future message gives a negative count and so
     * also falls into the weekday case.
     */
    private fun getBeforeSeparator(showSeparator: Boolean, daysSince: Long, messageTime: ZonedDateTime): String? {
        return when {
            !showSeparator -> null
            daysSince == 0L -> stringProvider.getStringById(R.string.TIME_SINCE_TODAY_ONLY)
            daysSince == 1L -> stringProvider.getStringById(R.string.TIME_SINCE_YESTERDAY_ONLY)
            daysSince < 6L -> DATE_FORMATTER_WEEK_DAY.format(messageTime)
            messageTime.year == ZonedDateTime.now().year -> DATE_FORMATTER_MONTH_DAY.format(messageTime)
            else -> DATE_FORMATTER_MONTH_DAY_YEAR.format(messageTime)
        }
    }

    /**
     * Resolves the title in priority order: a group's own title with a member count, the active
     * user's name when they are the only participant, the other person's name in a two-person
     * chat, and otherwise a title composed from the other participants' first names.
     */
    private fun getTitle(model: ConversationModel, activeUser: UserModel): String? {
        val groupTitle =
            (model.details as? ConversationModel.ConversationDetail.Group)?.title?.let { title ->
                val participantsCount = model.participants.size - 1
                // The count subtracts one for the active user. For example, a group titled Team
                // with 4 participants becomes Team (3), and a one-member group shows just Team.
                if (participantsCount > 0) "$title ($participantsCount)" else title
            }
        // groupTitle is null both for non-group conversations and for groups without a title.
        if (groupTitle != null) return groupTitle
        else if (model.participants.size == 1) return activeUser.name.fullName
        else if (model.participants.size == 2) return model.participants.firstOrNull { it.eid != activeUser.eid }?.name?.fullName.orEmpty()

        // Reached only with zero or three or more participants. For example, five participants
        // including the active user leave four, which gives the first one's first name and 3.
        val filteredParticipants = model.participants.filter { it.eid != activeUser.eid }

        return when {
            filteredParticipants.size > 2 -> {
                stringProvider.getStringById(
                    R.string.CONVERSATION_GROUP_TITLE,
                    filteredParticipants[0].name.firstName,
                    filteredParticipants.size - 1
                )
            }
            filteredParticipants.size == 2 -> {
                stringProvider.getStringById(
                    R.string.CONVERSATION_GROUP_TITLE_TWO_USERS,
                    filteredParticipants[0].name.firstName,
                    filteredParticipants[1].name.firstName
                )
            }
            else -> ""
        }
    }

    /**
     * A group icon takes precedence. Otherwise the first participant who is not the account user
     * decides: if they are anonymized, no avatar is shown. The last message's author avatar is
     * used only when that participant has no avatar URL or does not exist.
     */
    private fun getAvatarUrl(model: ConversationModel, accountUserEid: String): String? {
        val groupAvatar = (model.details as? ConversationModel.ConversationDetail.Group)?.iconThumbnailUrl
        if (groupAvatar != null) return groupAvatar

        val isAnonymizedUser = model.participants.firstOrNull { it.eid != accountUserEid }?.userState == UserModel.UserState.ANONYMIZED
        if (isAnonymizedUser) return null

        return model.participants.firstOrNull { it.eid != accountUserEid }?.avatarUrl ?: model.lastMessage?.authorAvatar
    }

    /**
     * Builds announcement wording from the originator, the first listed participant and the extra
     * data. Missing people yield null names, which are passed to the string provider unchanged.
     */
    private fun getAnnouncementBody(model: ConversationMessageModel): String {
        val data = model.data
        val originator = model.originator
        val participant = model.participants.firstOrNull()
        val participantsCount = model.participants.size
        // A message without an announcement type returns empty text before any string lookup.
        return when (model.announcementType ?: return "") {
            HasAnnouncementTypeModel.Type.PARTICIPANT_JOINED -> {
                // For example, three participants give the first one's name and 2 as the count of
                // the others.
                if (participantsCount > 1) {
                    stringProvider.getStringById(R.string.CONVERSATION_USER_JOINED_MULTIPLE, originator?.name?.fullName, participant?.name?.fullName, participantsCount - 1)
                } else {
                    stringProvider.getStringById(R.string.CONVERSATION_USER_JOINED, originator?.name?.fullName, participant?.name?.fullName)
                }
            }
            HasAnnouncementTypeModel.Type.PARTICIPANT_LEFT -> stringProvider.getStringById(R.string.CONVERSATION_USER_LEFT, originator?.name?.fullName)
            HasAnnouncementTypeModel.Type.TITLE_CHANGED -> stringProvider.getStringById(R.string.CONVERSATION_CHANGED_TITLE, originator?.name?.fullName, data?.newTitle)
            HasAnnouncementTypeModel.Type.ICON_CHANGED -> stringProvider.getStringById(R.string.CONVERSATION_CHANGED_ICON, originator?.name?.fullName)
            HasAnnouncementTypeModel.Type.USER_DELETED -> stringProvider.getStringById(R.string.CONVERSATION_USER_DELETED, originator?.name?.fullName)
        }
    }
}
