/*
 * Checks that observeKey emits the key's current value as soon as collection starts, then one
 * value for each later change of that key, null when it is removed, and nothing when another key
 * changes.
 */
package com.vallelix.storage.repository

import com.vallelix.AppFixture
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceObserverRepositoryTest {

    @Test
    fun `observeKey gives the current value, then each change of that key only`() {
        val preferences = AppFixture.component.sharedPreferences
        preferences.edit().putString("network_eid", "net-a").commit()
        runBlocking {
            // Unlimited, so send never suspends and every emission is kept for the assertions
            // below.
            val values = Channel<String?>(Channel.UNLIMITED)
            val job = launch {
                AppFixture.component.sharedPreferenceObserverRepository.observeKey<String>("network_eid").collect { values.send(it) }
            }
            suspend fun next() = withTimeout(5_000) { values.receive() }
            assertEquals("net-a", next())
            preferences.edit().putString("network_eid", "net-b").commit()
            assertEquals("net-b", next())
            preferences.edit().putString("server_url", "http://elsewhere/").commit()
            // A change to another key must emit nothing; the pause gives a stray emission time to
            // arrive before isEmpty is checked.
            delay(100)
            assertTrue(values.isEmpty)
            preferences.edit().remove("network_eid").commit()
            assertNull(next())
            job.cancel()
        }
    }
}
