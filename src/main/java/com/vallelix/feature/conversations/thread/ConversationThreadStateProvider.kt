/*
 * Supplies sample conversation thread states to Compose previews.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.vallelix.feature.conversations.createConversation
import com.vallelix.feature.conversations.createConversations
import com.vallelix.viewmodel.rx.OneShot

/**
 * Gives one state: the first sample conversation with its sample messages, not loading, no more
 * pages, and every OneShot empty.
 */
class ConversationThreadStateProvider : PreviewParameterProvider<ConversationThreadState> {
    /**
     * This is a getter, so each read builds a new sequence and new sample data.
     */
    override val values: Sequence<ConversationThreadState>
        get() = sequenceOf(
            ConversationThreadState(
                conversation = createConversations().first(),
                messages = createConversation(),
                isLoading = false,
                hasMore = false,
                openUserProfile = OneShot.empty(),
                openConversationSettings = OneShot.empty(),
                leaveConversation = OneShot.empty(),
                error = OneShot.empty()
            )
        )
}
