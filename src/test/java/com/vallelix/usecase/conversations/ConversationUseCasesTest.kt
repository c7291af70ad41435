/*
 * Checks that a thread load with LoadMessages does not mark the conversation read: the interactor
 * emits LoadingStarted then LoadingFinished(false), and the unread count stays 1 in the stored
 * list both before and after the list is reloaded.
 */
package com.vallelix.usecase.conversations

import com.vallelix.AppFixture
import com.vallelix.feature.conversations.list.ConversationsListResult
import com.vallelix.feature.conversations.thread.ConversationThreadAction.LoadMessages
import com.vallelix.feature.conversations.thread.ConversationThreadResult.LoadingFinished
import com.vallelix.feature.conversations.thread.ConversationThreadResult.LoadingStarted
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationUseCasesTest {

    private fun unread(eid: String) = AppFixture.conversations().first { it.eid == eid }.numUnreadMessages

    @Test
    fun `a pagination load leaves the read state as it is, in the store and on the server`() {
        AppFixture.startServer()
        AppFixture.signIn()
        val loaded = runBlocking {
            // take(2) stops collecting after the two results, so toList can return.
            AppFixture.component.conversationThreadInteractorFactory.get()
                .actionProcessor(flowOf(LoadMessages("c-bram", true))).take(2).toList()
        }
        assertEquals(listOf(LoadingStarted, LoadingFinished(false)), loaded)
        assertEquals(1, unread("c-bram"))
        // The reload's second result must be LoadingFinished(false), and the count still being 1
        // afterwards means the reloaded data kept it unread as well.
        assertEquals(ConversationsListResult.LoadingFinished(false), AppFixture.loadConversations(null)[1])
        assertEquals(1, unread("c-bram"))
    }
}
