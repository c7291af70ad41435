/*
 * Keeps each conversation's messages in memory, keyed by conversation id, and lets callers observe
 * them as a sorted list. Each save or add fires a shared Unit trigger. Every observer responds by
 * re-reading the map through ObservedConversationMessagesCollector, and consecutive equal lists
 * are dropped.
 */
package com.vallelix.storage.repository.conversations

import com.vallelix.module.data.model.domain.ConversationMessageModel
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class ConversationMessageRepository {
    /**
     * The internal visibility lets the collector read this map directly; lists stored here are
     * changed in place by later adds.
     */
    internal val conversationMessagesMap = ConcurrentHashMap<String, MutableList<ConversationMessageModel>>()

    // Emits once up front so every new observer gets the current messages right away
    private val updatedTrigger = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.SUSPEND
    ).apply {
        tryEmit(Unit)
    }

    fun observeConversationMessages(conversationEid: String): Flow<List<ConversationMessageModel>> =
        ObservedConversationMessagesFlow(updatedTrigger.asSharedFlow(), this, conversationEid)
            .distinctUntilChanged()

    fun saveConversationMessages(conversationEid: String, conversationMessages: List<ConversationMessageModel>) {
        // The old list is emptied in place before being replaced by a fresh copy of the given
        // messages.
        conversationMessagesMap[conversationEid]?.clear()
        conversationMessagesMap[conversationEid] = conversationMessages.toMutableList()
        updatedTrigger.tryEmit(Unit)
    }

    fun addConversationMessages(conversationEid: String, conversationMessages: List<ConversationMessageModel>) {
        // If the conversation exists, the new messages are appended to its list; otherwise a copy
        // is stored, so the caller's list is never held.
        conversationMessagesMap[conversationEid]
            ?.addAll(conversationMessages)
            ?: conversationMessagesMap.put(conversationEid, conversationMessages.toMutableList())

        updatedTrigger.tryEmit(Unit)
    }
}
