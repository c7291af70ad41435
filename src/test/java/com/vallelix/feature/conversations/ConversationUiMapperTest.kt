/*
 * Checks how the conversation UI mapper turns conversation and message models into UI fields as
 * seen by anna: titles, avatars, day separators, announcement wording and author grouping. Small
 * builders make users who all share the surname Visser, conversations whose last message is
 * anna's, and messages that become announcements when given an announcement type. The message
 * mapper gets the message plus its two neighbours. In these tests previous always carries a later
 * or equal date than the mapped message, and next an earlier or equal one.
 */
package com.vallelix.feature.conversations

import com.vallelix.AppFixture
import com.vallelix.module.data.model.domain.AnnouncementDataModel
import com.vallelix.module.data.model.domain.ConversationMessageModel
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.ConversationModel.ConversationDetail
import com.vallelix.module.data.model.domain.HasAnnouncementTypeModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NameModel
import com.vallelix.module.data.model.domain.UserModel
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationUiMapperTest {
    /**
     * Obtained once per test instance from the shared AppFixture component.
     */
    private val mapper = AppFixture.component.conversationUiMapperFactory.get()
    private val anna = user("anna", "Anna", "anna.png")
    private val bram = user("bram", "Bram", "bram.png")
    /**
     * daan and gwen have no avatar, which the avatar test uses to reach the fallback.
     */
    private val daan = user("daan", "Daan", null)
    private val gwen = user("gwen", "Gwen", null)

    private fun user(eid: String, first: String, avatar: String?, state: UserModel.UserState = UserModel.UserState.ACTIVE) =
        UserModel(eid, NameModel(first, "Visser"), avatar, state)

    /**
     * The last message is always anna's, dated now; lastAvatar replaces only its author avatar, so
     * avatar tests can set a fallback without changing the author.
     */
    private fun conversation(details: ConversationDetail, vararg participants: UserModel, lastAvatar: String? = null) =
        ConversationModel("c", details, participants.toList(), message("m", anna, at(LocalDateTime.now())).copy(authorAvatar = lastAvatar),
            ZonedDateTime.now(), 0)

    /**
     * Uses the system zone, the same one LocalDate.now() uses for "today" in the separator test.
     */
    private fun at(time: LocalDateTime): Date = Date.from(time.atZone(ZoneId.systemDefault()).toInstant())

    /**
     * A null type makes a PRIVATE message, and any type makes an ANNOUNCEMENT carrying that type.
     * Every message has body "hi", announcement data titled "Crew", and the author's eid and name,
     * both null when the author is.
     */
    private fun message(
        eid: String,
        author: UserModel?,
        date: Date,
        type: HasAnnouncementTypeModel.Type? = null,
        participants: List<UserModel> = emptyList(),
    ) = ConversationMessageModel(
        eid, author?.eid, author?.name, null, "hi", date,
        if (type == null) MessageModel.Type.PRIVATE else MessageModel.Type.ANNOUNCEMENT,
        type, emptyList(), AnnouncementDataModel("Crew"), author, participants,
    )

    /**
     * anna is always the viewing user, so "me" and "others" in the results are relative to her.
     */
    private fun map(model: ConversationMessageModel, previous: ConversationMessageModel? = null, next: ConversationMessageModel? = null) =
        mapper.mapToUiModel(anna, model, previous, next)

    @Test
    fun titlesNameTheGroupOrTheOthers() {
        // A titled group shows the number of other participants in brackets: anna, bram and daan
        // give "Crew (2)", and anna alone gives the bare title.
        assertEquals("Crew (2)", mapper.mapToUiModel(anna, conversation(ConversationDetail.Group("Crew", null), anna, bram, daan)).personName)
        assertEquals("Crew", mapper.mapToUiModel(anna, conversation(ConversationDetail.Group("Crew", null), anna)).personName)
        // An untitled group with only anna falls back to her full name, and a single conversation
        // takes the other user's full name. Untitled groups list first names: two others are
        // joined with "and", and three give the first name plus "2 others".
        assertEquals("Anna Visser", mapper.mapToUiModel(anna, conversation(ConversationDetail.Group(null, null), anna)).personName)
        assertEquals("Bram Visser", mapper.mapToUiModel(anna, conversation(ConversationDetail.Single, anna, bram)).personName)
        assertEquals("Bram and Daan", mapper.mapToUiModel(anna, conversation(ConversationDetail.Group(null, null), anna, bram, daan)).personName)
        assertEquals("Bram and 2 others", mapper.mapToUiModel(anna, conversation(ConversationDetail.Group(null, null), anna, bram, daan, gwen)).personName)
    }

    @Test
    fun avatarsPreferTheGroupIconThenTheOtherUser() {
        // The group icon wins first. In a single conversation the other user's avatar comes next,
        // then the last message's author avatar when that user has none (daan). An anonymized user
        // gets no photo at all, even though both an avatar and a fallback exist.
        assertEquals("icon.png", mapper.mapToUiModel(anna, conversation(ConversationDetail.Group(null, "icon.png"), anna, bram)).photoUrl)
        assertEquals("bram.png", mapper.mapToUiModel(anna, conversation(ConversationDetail.Single, anna, bram, lastAvatar = "last.png")).photoUrl)
        assertEquals("last.png", mapper.mapToUiModel(anna, conversation(ConversationDetail.Single, anna, daan, lastAvatar = "last.png")).photoUrl)
        val anonymized = user("x", "Former", "x.png", UserModel.UserState.ANONYMIZED)
        assertNull(mapper.mapToUiModel(anna, conversation(ConversationDetail.Single, anna, anonymized, lastAvatar = "last.png")).photoUrl)
    }

    @Test
    fun separatorsFallOnCalendarDays() {
        // Times sit near midnight so the checks depend on the calendar day, not a 24-hour window:
        // 23:00 yesterday and 00:30 today are only 1.5 hours apart yet fall on different days.
        val today = LocalDate.now()
        val yesterdayEvening = today.minusDays(1).atTime(23, 0)
        val thisMorning = today.atTime(0, 30)
        val earlier = message("0", bram, at(yesterdayEvening.minusHours(1)))

        // A separator goes above a message when the next, older message falls on another day. This
        // morning after yesterday evening gets "Today", while two messages from yesterday evening
        // get none. With no next message, the separator is named for the message's own day.
        assertEquals("Today", map(message("2", bram, at(thisMorning)), next = message("1", bram, at(yesterdayEvening))).beforeSeparator)
        assertNull(map(message("1", bram, at(yesterdayEvening)), next = earlier).beforeSeparator)
        assertEquals("Yesterday", map(message("1", bram, at(yesterdayEvening))).beforeSeparator)
        val weekday = today.minusDays(3).atTime(12, 0)
        // Three days back is named by its weekday, compared without case to the enum name, so
        // "MONDAY" matches "Monday".
        assertEquals(weekday.dayOfWeek.name.lowercase(), map(message("1", bram, at(weekday))).beforeSeparator!!.lowercase())
        // A date outside the recent days gets the month name, the day and the year.
        assertEquals("March 14, 2025", map(message("1", bram, at(LocalDateTime.of(2025, 3, 14, 9, 0)))).beforeSeparator)
    }

    @Test
    fun announcementsTellWhatHappened() {
        // Every announcement here is authored by anna, whose full name opens the text. The first
        // added participant is named and the rest are counted: bram, daan and gwen give "Bram
        // Visser and 2 others". The title change reads "Crew" from the announcement data set in
        // message().
        val date = at(LocalDateTime.now())
        fun text(type: HasAnnouncementTypeModel.Type, vararg participants: UserModel) =
            map(message("a", anna, date, type, participants.toList())).body
        assertEquals("Anna Visser added Bram Visser", text(HasAnnouncementTypeModel.Type.PARTICIPANT_JOINED, bram))
        assertEquals("Anna Visser added Bram Visser and 2 others", text(HasAnnouncementTypeModel.Type.PARTICIPANT_JOINED, bram, daan, gwen))
        assertEquals("Anna Visser left the conversation", text(HasAnnouncementTypeModel.Type.PARTICIPANT_LEFT))
        assertEquals("Anna Visser changed the title to Crew", text(HasAnnouncementTypeModel.Type.TITLE_CHANGED))
        assertEquals("Anna Visser changed the conversation icon", text(HasAnnouncementTypeModel.Type.ICON_CHANGED))
        assertEquals("Anna Visser's account was deleted", text(HasAnnouncementTypeModel.Type.USER_DELETED))
    }

    @Test
    fun onlyPrivateMessagesOfTheSameAuthorGroup() {
        val now = LocalDateTime.now()
        val model = message("2", bram, at(now))
        // Same-author neighbours one minute away on both sides group on both sides; the message is
        // bram's, not anna's, so me is false.
        val grouped = map(model, previous = message("3", bram, at(now.plusMinutes(1))), next = message("1", bram, at(now.minusMinutes(1))))
        assertTrue(grouped.isPreviousMessageSameAuthor && grouped.isNextMessageSameAuthor)
        assertFalse(grouped.me)
        // Grouping breaks before on a different author, and after on an announcement even though
        // that announcement is bram's and has the same time.
        val broken = map(model, previous = message("3", daan, at(now)), next = message("1", bram, at(now), HasAnnouncementTypeModel.Type.ICON_CHANGED))
        assertFalse(broken.isPreviousMessageSameAuthor || broken.isNextMessageSameAuthor)
        // me is set when the author is the user passed to the mapper, here anna.
        assertTrue(map(message("4", anna, at(now))).me)
    }
}
