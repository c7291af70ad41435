package com.vallelix.storage.repository.event

import com.vallelix.feature.compose.event.ComposeEventModel
import java.time.Duration
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ComposeEventRepositoryTest {

    private val repository = ComposeEventRepository()

    @Test
    fun `saved event is observed and returned by get`() = runBlocking {
        val event = ComposeEventModel("e1", LocalDateTime.of(2024, 3, 5, 9, 0), LocalDateTime.of(2024, 3, 5, 17, 0), true)
        repository.save("e1", event)
        assertEquals(event, repository.observe("e1").first())
        assertEquals(event, repository.get("e1"))
    }

    @Test
    fun `unsaved eid gets an unstored one-hour default from now`() {
        val before = LocalDateTime.now()
        val event = repository.get("new")
        assertEquals("new", event.eid)
        assertFalse(event.isAllDay)
        assertFalse(event.start.isBefore(before))
        val length = Duration.between(event.start, event.end)
        assertTrue(length >= Duration.ofHours(1) && length < Duration.ofHours(1).plusSeconds(1))
        assertTrue(repository.get("new") !== event)
    }
}
