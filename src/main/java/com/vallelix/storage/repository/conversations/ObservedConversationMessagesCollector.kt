/*
 * Turns each Unit trigger into a fresh, sorted snapshot of one conversation's messages for the
 * downstream collector.
 */
package com.vallelix.storage.repository.conversations

import com.vallelix.module.data.model.domain.ConversationMessageModel
import kotlinx.coroutines.flow.FlowCollector

internal class ObservedConversationMessagesCollector(
    private val downstream: FlowCollector<List<ConversationMessageModel>>,
    private val repository: ConversationMessageRepository,
    private val conversationEid: String
) : FlowCollector<Unit> {
    /**
     * The map is read at emit time, so each trigger reflects the latest save or add; an unknown
     * conversation yields an empty list.
     */
    override suspend fun emit(value: Unit) {
        downstream.emit(
            repository.conversationMessagesMap[conversationEid]
                ?.sortedWith(ConversationMessageComparator())
                .orEmpty()
        )
    }
}
