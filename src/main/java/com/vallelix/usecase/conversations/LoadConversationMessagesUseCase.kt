/*
 * Fetches one page of up to 25 messages for a conversation, stores them locally and returns
 * whether another page may exist.
 */
package com.vallelix.usecase.conversations

import com.vallelix.api.webservice.ChatService
import com.vallelix.extensions.toLocalDateTime
import com.vallelix.extensions.toZonedIsoString
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.conversations.ConversationMessageRepository
import java.time.LocalDateTime
import kotlinx.coroutines.flow.firstOrNull

class LoadConversationMessagesUseCase(
    private val chatService: ChatService,
    private val conversationMessageRepository: ConversationMessageRepository
) {
    companion object {
        private const val LIMIT = 25
    }

    suspend fun execute(networkEid: String?, conversationEid: String, loadMore: Boolean): Boolean {
        var lastMessageDate: LocalDateTime? = null
        if (loadMore) {
            // The paging cursor is the createdDate of the last stored message in the first
            // emission; with nothing stored it stays null.
            val conversationMessages = conversationMessageRepository.observeConversationMessages(conversationEid).firstOrNull()
            lastMessageDate = conversationMessages?.lastOrNull()?.createdDate?.toLocalDateTime()
        }

        val response = chatService.getConversationMessages(networkEid, conversationEid, LIMIT, lastMessageDate?.toZonedIsoString())
        val models = response.embedded.messages.map { it.toModel() }

        // A null cursor, whether loadMore is false or nothing was stored, replaces the stored
        // messages; otherwise the page is appended.
        if (lastMessageDate == null) {
            conversationMessageRepository.saveConversationMessages(conversationEid, models)
        } else {
            conversationMessageRepository.addConversationMessages(conversationEid, models)
        }

        // A full page, such as 25 of 25, means more may follow; 24 means the end was reached.
        return models.size >= LIMIT
    }
}
