/*
 * Marks a conversation read on the server first, then locally, so a failing server call leaves the
 * local unread state unchanged.
 */
package com.vallelix.usecase.conversations

import com.vallelix.api.webservice.ChatService
import com.vallelix.storage.repository.ChatRepository

class MarkConversationAsReadUseCase(
    private val chatService: ChatService,
    private val chatRepository: ChatRepository
) {
    suspend fun execute(networkEid: String?, conversationEid: String?) {
        chatService.markAsRead(networkEid, conversationEid)
        chatRepository.markAsRead(conversationEid)
    }
}
