/*
 * Checks that OneShot hands its content out once per state: the first get returns it, and neither
 * a copy of that state nor a second get on the original sees it again.
 */
package com.vallelix.viewmodel.rx

import com.vallelix.feature.conversations.thread.ConversationThreadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OneShotTest {

    @Test
    fun `content is handed out once, not again to the state or a copy carrying it`() {
        val state = ConversationThreadState(
            null, emptyList(), false, false, OneShot("net-harbor" to "u-bram"), OneShot.empty(), OneShot.empty(), OneShot.empty(),
        )
        val copy = state.copy(isLoading = true)
        assertEquals("net-harbor" to "u-bram", state.openUserProfile.get(state))
        assertNull(copy.openUserProfile.get(copy))
        assertNull(state.openUserProfile.get(state))
    }
}
