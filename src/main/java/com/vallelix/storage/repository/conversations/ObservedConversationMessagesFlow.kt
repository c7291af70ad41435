/*
 * Adapts the repository's Unit trigger stream into a Flow of one conversation's message lists.
 */
package com.vallelix.storage.repository.conversations

import com.vallelix.module.data.model.domain.ConversationMessageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObservedConversationMessagesFlow(
    private val upstream: Flow<Unit>,
    private val repository: ConversationMessageRepository,
    private val conversationEid: String
) : Flow<List<ConversationMessageModel>> {
    /**
     * Each collection subscribes to the trigger anew, so the replayed trigger gives the new
     * collector the current list at once.
     */
    override suspend fun collect(collector: FlowCollector<List<ConversationMessageModel>>) {
        upstream.collect(
            ObservedConversationMessagesCollector(collector, repository, conversationEid)
        )
    }
}
