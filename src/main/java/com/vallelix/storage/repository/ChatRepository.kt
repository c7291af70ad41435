/*
 * Holds conversations as one map in a state flow. Writes swap in a new map, and each observe
 * function derives its stream from that flow, so collectors get the latest map after a write.
 */
package com.vallelix.storage.repository

import com.vallelix.extensions.Optional
import com.vallelix.module.data.model.domain.ConversationModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * In-memory store of the user's conversations, keyed by eid.
 */
class ChatRepository {
    private val conversations = MutableStateFlow<Map<String, ConversationModel>>(emptyMap())

    /**
     * distinctUntilChanged skips a value equal to the previous one, so writes that leave this
     * entry equal may not re-emit.
     */
    fun observeChatByEid(eid: String): Flow<Optional<ConversationModel>> =
        conversations.map { Optional.of(it[eid]) }.distinctUntilChanged()

    /**
     * The most recently updated conversation first.
     */
    fun observeConversations(): Flow<List<ConversationModel>> =
        conversations.map { map -> map.values.sortedByDescending { it.lastUpdated } }

    fun saveConversations(models: List<ConversationModel>) {
        // Replaces everything stored. When eids repeat, the last model with that eid wins.
        conversations.value = models.associateBy { it.eid }
    }

    fun addConversations(models: List<ConversationModel>) {
        // Merges by eid: an incoming model replaces the stored one with the same eid, and the rest
        // stay. update retries on contention, so concurrent updates are not lost.
        conversations.update { it + models.associateBy { model -> model.eid } }
    }

    fun removeConversation(eid: String?) {
        conversations.update { it - eid.orEmpty() }
    }

    fun markAsRead(eid: String?) {
        conversations.update { map ->
            val conversation = map[eid] ?: return@update map
            map + (conversation.eid to conversation.copy(numUnreadMessages = 0))
        }
    }
}
