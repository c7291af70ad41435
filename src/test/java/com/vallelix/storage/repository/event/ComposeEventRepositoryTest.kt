/*
 * Tests the compose-event repository from the app component: a saved event comes back equal
 * through both observe and get, and get for an eid never saved builds a default event for it.
 */
package com.vallelix.storage.repository.event

import com.vallelix.AppFixture
import com.vallelix.feature.compose.event.ComposeEventModel
import java.time.Duration
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeEventRepositoryTest {

    private val repository get() = AppFixture.component.composeEventRepository

    @Test
    fun `saved event is observed and returned by get`() = runBlocking {
        val event = ComposeEventModel("e1", LocalDateTime.of(2024, 3, 5, 9, 0), LocalDateTime.of(2024, 3, 5, 17, 0), true)
        repository.save("e1", event)
        assertEquals(event, repository.observe("e1").first())
        assertEquals(event, repository.get("e1"))
    }

    @Test
    fun `unsaved eid gets a default from now to an hour later, not all-day`() {
        val before = LocalDateTime.now()
        val event = repository.get("new")
        assertEquals("new", event.eid)
        assertFalse(event.isAllDay)
        // The default start must lie between the times read just before and just after get.
        assertFalse(event.start.isBefore(before) || event.start.isAfter(LocalDateTime.now()))
        val length = Duration.between(event.start, event.end)
        // The span must be at least one hour and under one hour and one second.
        assertTrue(length >= Duration.ofHours(1) && length < Duration.ofHours(1).plusSeconds(1))
    }
}
