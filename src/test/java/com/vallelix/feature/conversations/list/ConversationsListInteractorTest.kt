/*
 * Tests the conversations list interactor against the local server through AppFixture, whose
 * conversations() returns the stored list that eids() reads back. Loading with a null cursor
 * replaces the store, while the last loaded eid as cursor appends the next page. The tests read
 * the second result of each load as LoadingFinished or LoadingFailed. A subscription test reads
 * LoadSuccessful results from a channel while the repository is changed. The last test checks that
 * starting a new conversation picks up the network eid from shared preferences.
 */
package com.vallelix.feature.conversations.list

import com.vallelix.AppFixture
import com.vallelix.feature.conversations.list.ConversationsListResult.LoadSuccessful
import com.vallelix.feature.conversations.list.ConversationsListResult.LoadingFinished
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ChatServerStub

@RunWith(RobolectricTestRunner::class)
class ConversationsListInteractorTest {
    /**
     * A getter, so each use asks the factory again instead of holding one interactor.
     */
    private val interactor get() = AppFixture.component.conversationsListInteractorFactory.get()

    private fun eids() = AppFixture.conversations().map { it.eid }

    @Test
    fun `first page replaces the store, the page after the last eid appends`() {
        // 23 conversations, c-23 the newest: more than one page of 20.
        AppFixture.startServer(AppFixture.dataFile((1..23).map {
            """{"eid":"c-%02d","type":"group","participant_eids":["u-anna"],"num_unread_messages":0,"created_date":"2025-03-01T10:%02d:00+01:00","messages":[]}""".format(it, it)
        }))
        // Each created minute equals the number in the eid, which puts newest-first order in
        // descending eid order.
        val newestFirst = (23 downTo 1).map { "c-%02d".format(it) }
        // The flag is true after the first page of 20 out of 23 and false after the remaining 3
        // are appended.
        assertEquals(LoadingFinished(true), AppFixture.loadConversations(null)[1])
        assertEquals(newestFirst.take(20), eids())
        assertEquals(LoadingFinished(false), AppFixture.loadConversations(eids().last())[1])
        assertEquals(newestFirst, eids())
        // Reloading from null drops the 3 appended conversations again, so a first page replaces
        // the store rather than merging into it.
        AppFixture.loadConversations(null)
        assertEquals(newestFirst.take(20), eids())
    }

    @Test
    fun `a failing load reports in progress then failed and keeps the store`() {
        val port = AppFixture.startServer()
        AppFixture.loadConversations(null)
        // The first load has filled the store from the default data; after the server stops, the
        // failed load must leave those 7 conversations in place.
        ChatServerStub.stop(port)
        val results = AppFixture.loadConversations(null)
        assertTrue(results[0] is ConversationsListResult.LoadInProgress)
        assertTrue(results[1] is ConversationsListResult.LoadingFailed)
        assertEquals(7, eids().size)
    }

    @Test
    fun `subscription emits the active user with the store's conversations on each change`() {
        AppFixture.startServer()
        AppFixture.signIn()
        // The unlimited channel keeps the collector from suspending while the test sits between
        // receives. The launched job lives in runBlocking's scope, which waits for its children,
        // so the job has to be cancelled at the end.
        runBlocking {
            val results = Channel<ConversationsListResult>(Channel.UNLIMITED)
            val job = launch {
                interactor.actionProcessor(flowOf(ConversationsListAction.SubscribeToConversations)).collect { results.send(it) }
            }
            // Each receive gives up after 5 seconds, and the cast fails the test on any result
            // that isn't LoadSuccessful.
            suspend fun next() = withTimeout(5_000) { results.receive() as LoadSuccessful }
            next().let {
                assertEquals("u-anna", it.user.eid)
                assertEquals(AppFixture.conversations(), it.conversations)
            }
            // Each repository change must be followed by an emission that already reflects it.
            AppFixture.component.chatRepository.markAsRead("c-crew")
            assertEquals(0, next().conversations.first { it.eid == "c-crew" }.numUnreadMessages)
            AppFixture.component.chatRepository.removeConversation("c-bram")
            assertEquals(eids().also { assertTrue("c-bram" !in it) }, next().conversations.map { it.eid })
            job.cancel()
        }
    }

    @Test
    fun `start new conversation carries the stored network eid`() = runBlocking {
        // commit writes synchronously, so "net-other" is stored before the interactor runs.
        AppFixture.component.sharedPreferences.edit().putString("network_eid", "net-other").commit()
        val result = interactor.actionProcessor(flowOf(ConversationsListAction.StartNewConversation)).first()
        assertEquals(ConversationsListResult.StartNewConversation("net-other"), result)
    }
}
