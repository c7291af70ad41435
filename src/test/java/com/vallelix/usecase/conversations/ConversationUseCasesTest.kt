package com.vallelix.usecase.conversations

import com.vallelix.AppFixture
import com.vallelix.feature.conversations.list.ConversationsListResult
import com.vallelix.feature.conversations.thread.ConversationThreadAction
import com.vallelix.feature.conversations.thread.ConversationThreadAction.LoadMessages
import com.vallelix.feature.conversations.thread.ConversationThreadResult.LeaveConversationSuccessful
import com.vallelix.feature.conversations.thread.ConversationThreadResult.LoadingFinished
import com.vallelix.feature.conversations.thread.ConversationThreadResult.LoadingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationUseCasesTest {
    private val component get() = AppFixture.component

    private fun run(action: ConversationThreadAction, count: Int = 2) = runBlocking {
        component.conversationThreadInteractorFactory.get().actionProcessor(flowOf(action)).take(count).toList()
    }

    private fun crewMessages() = runBlocking {
        component.conversationMessageRepository.observeConversationMessages("c-crew").first().map { it.eid.removePrefix("m-crew-").toInt() }
    }

    private fun unread(eid: String) = AppFixture.conversations().first { it.eid == eid }.numUnreadMessages

    private fun reloadList() = assertEquals(ConversationsListResult.LoadingFinished(false), AppFixture.loadConversations(null)[1])

    @Test
    fun `messages load the newest 25, then the older ones before the oldest cached`() {
        AppFixture.startServer()
        assertEquals(listOf(LoadingStarted, LoadingFinished(true)), run(LoadMessages("c-crew", false)))
        assertEquals((30 downTo 6).toList(), crewMessages())
        assertEquals(listOf(LoadingStarted, LoadingFinished(false)), run(LoadMessages("c-crew", true)))
        assertEquals((30 downTo 1).toList(), crewMessages())
    }

    @Test
    fun `leaving removes the conversation from the store and on the server`() {
        AppFixture.startServer()
        AppFixture.signIn()
        assertEquals(listOf(LeaveConversationSuccessful), run(ConversationThreadAction.LeaveConversation("c-bram"), 1))
        val left = AppFixture.conversations().map { it.eid }
        assertEquals(6, left.size)
        assertTrue("c-bram" !in left)
        reloadList()
        assertEquals(left, AppFixture.conversations().map { it.eid })
    }

    @Test
    fun `opening a thread marks it read in the store and on the server, paging does not`() {
        AppFixture.startServer()
        AppFixture.signIn()
        assertEquals(3, unread("c-crew"))
        run(LoadMessages("c-bram", true))
        run(LoadMessages("c-crew", false))
        assertEquals(listOf(0, 1), listOf(unread("c-crew"), unread("c-bram")))
        reloadList()
        assertEquals(listOf(0, 1), listOf(unread("c-crew"), unread("c-bram")))
    }
}
