/*
 * Builds fixed sample data for the conversation list and for one message thread. Every value comes
 * from the item index and a fixed clock time rather than the current time, so each call returns
 * equal lists of 20 conversations and 25 messages. Conversation shapes repeat every three indexes.
 * The thread holds one announcement, one message with an image and one with two files.
 */
package com.vallelix.feature.conversations

import com.vallelix.feature.conversations.list.ConversationUiModel
import com.vallelix.feature.conversations.thread.ConversationMessageUiModel
import com.vallelix.module.data.model.domain.HasAnnouncementTypeModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.models.AttachmentUiModel
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import nl.vallelix.janlinders.R

/**
 * The range 0..19 is inclusive, giving 20 items.
 */
fun createConversations(): List<ConversationUiModel> = (0..19).map { index -> createConversationByIndex(index)}

private fun createConversationByIndex(index: Int): ConversationUiModel {
    // Each index moves the time back by index hours plus index squared minutes from 17:54. For
    // example, index 3 gives 17:54 minus 3 hours minus 9 minutes, which is 14:45. LocalTime wraps
    // past midnight, so high indexes still produce a valid time.
    val time = LocalTime.of(17, 54)
        .withNano(0)
        .minusHours(index.toLong())
        .minusMinutes(index.toLong() * index)
        .format(DateTimeFormatter.ofPattern("HH:mm a"))
    // Indexes divisible by 3 are group rows. Multiples of 6 use one name pair and the rest use
    // another, with the index as the "more" count. isRead leaves only indexes 0 to 2 unread.
    return ConversationUiModel(
        eid = index.toString(),
        isOneToOne = (index % 3) != 0 ,
        icon = R.drawable.ic_person,
        photoUrl = "",
        personName = if ((index % 3) != 0) getPersonNameByIndex(index)
            else if ((index % 6) != 0) "Sander, Alex and $index more"
            else "Jordan, Fjodor and $index more",
        date = "$time today",
        singleLastMessageName = if ((index % 3) != 0) null else "May Julie",
        lastMessage = when (index) {
            // Index 0 and every index from 10 up fall through to the last text.
            1 -> "Hey, how are you?"
            2 -> "Who won last night?"
            3 -> "Well, maybe we should go to the cinema?"
            4 -> "When we came to the restaurant, the waiter..."
            5 -> "How old is your dog?"
            6 -> "Where's that document?"
            7 -> "Bob left actually."
            8 -> "No, I don't."
            9 -> "What's the weather like?"
            else -> "So we went to this bar and the barman..."
        },
        lastMessageCreationDate = time,
        isActive = true,
        isRead = index > 2
    )
}

/**
 * Names exist for 1 to 8 only; any other index, including 0, becomes Mike followed by the index.
 */
private fun getPersonNameByIndex(index: Int) = when (index) {
    1 -> "Jacob Collier"
    2 -> "Dana Whitfield"
    3 -> "Mira Castell"
    4 -> "Holden Caulfield"
    5 -> "Tess Moreland"
    6 -> "Bob Dylan"
    7 -> "Alice Cooper"
    8 -> "Nora Castell"
    else -> "Mike $index"
}

/**
 * The range 0..24 gives 25 messages.
 */
fun createConversation(): List<ConversationMessageUiModel> = (0..24).map { index -> createMessageByIndex(index)}

/**
 * Even indexes are sent by the current user, so the thread alternates sides. Every message shares
 * one time, two minutes before 17:54, and none sets a separator or author grouping.
 */
private fun createMessageByIndex(index: Int) = ConversationMessageUiModel(
    body = when (index) {
        1 -> "Hey, how are you?"
        2 -> "John added Jane and 2 others"
        3 -> "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat."
        4 -> "Do you want to go to the cinema?"
        5 -> "Some other time. I have homework..."
        6 -> "How old is your dog?"
        7 -> "I don't have a dog."
        8 -> "Oh, I thought you had one."
        9 -> "No, I don't."
        10 -> "Well, maybe we should go to the cinema?"
        11 -> "Aaand again..."
        12 -> "When we came to the restaurant, the waiter..."
        13 -> "So we went to this bar and the barman..."
        14 -> "What's the weather like?"
        15 -> "It's raining."
        16 -> "I'm not sure."
        17 -> "I think it's sunny."
        18 -> "I think it's snowy."
        19 -> "Well, I think it's sunny."
        else -> "Not sure."
    },
    timestamp = LocalTime.of(17, 54).withNano(0).minusMinutes(2)
        .format(DateTimeFormatter.ofPattern("HH:mm a")),
    senderName = getPersonNameByIndex(index),
    me = index % 2 == 0,
    id = index.toString(),
    type = if (index == 2) MessageModel.Type.ANNOUNCEMENT else MessageModel.Type.PRIVATE,
    announcementType = if (index == 2) HasAnnouncementTypeModel.Type.PARTICIPANT_JOINED else null,
    beforeSeparator = null,
    images = if (index == 3) {
        // Only index 3 carries an image, sized 300 by 200.
        listOf(
            AttachmentUiModel.Image(
                name = "sample image",
                url = "",
                thumbnailUrl = "",
                previewUrl = "",
                width = 300,
                height = 200,
                date = "9:45 AM"
            )
        )
    } else {
        emptyList()
    },
    files = if (index == 4) {
        // Only index 4 carries files: one PDF and one spreadsheet, with ready-made size strings.
        listOf(
            AttachmentUiModel.File(
                icon = R.drawable.ic_file_pdf,
                name = "The Sample PDF file",
                filename = "test file",
                size = "1.2 MB",
                contentType = "application/pdf",
                fileUrl = ""
            ),
            AttachmentUiModel.File(
                icon = R.drawable.ic_file_excel,
                name = "The Sample Excel file",
                filename = "test file",
                size = "42.5 KB",
                contentType = "application/msexcel",
                fileUrl = ""
            )
        )
    } else {
        emptyList()
    },
    isNextMessageSameAuthor = false,
    isPreviousMessageSameAuthor = false
)
