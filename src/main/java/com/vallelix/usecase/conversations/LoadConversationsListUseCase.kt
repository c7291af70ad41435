/*
 * Fetches a page of up to 20 conversations, using a stored conversation's lastUpdated time as the
 * cursor, and stores the results.
 */
package com.vallelix.usecase.conversations

import com.vallelix.api.webservice.ChatService
import com.vallelix.extensions.toZonedIsoString
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.ChatRepository
import kotlinx.coroutines.flow.firstOrNull

class LoadConversationsListUseCase(
    private val chatService: ChatService,
    private val chatRepository: ChatRepository
) {
    companion object {
        private const val LIMIT = 20
    }

    suspend fun execute(networkEid: String?, conversationEid: String?): Boolean {
        // Takes the first emission for conversationEid; a null eid or no emission leaves the
        // cursor null.
        val conversation: ConversationModel? = conversationEid?.let { chatRepository.observeChatByEid(it) }?.firstOrNull()?.toNullable()
        val lastConversationDate = conversation?.lastUpdated?.toLocalDateTime()?.toZonedIsoString()

        val response = chatService.getConversations(networkEid, lastConversationDate, LIMIT)
        val models = response.embedded.conversations.map { it.toModel() }

        // Only a null conversationEid replaces the stored list; any eid appends, even when its
        // lookup found nothing.
        if (conversationEid == null) {
            chatRepository.saveConversations(models)
        } else {
            chatRepository.addConversations(models)
        }

        // True when the page was full, that is 20 or more items.
        return models.size >= LIMIT
    }
}
