/*
 * Leaves a conversation on the server, then removes it from local storage; if the server call
 * throws, the local copy is kept.
 */
package com.vallelix.usecase.conversations

import com.vallelix.api.webservice.ChatService
import com.vallelix.storage.repository.ChatRepository

class LeaveConversationUseCase(
    private val chatService: ChatService,
    private val chatRepository: ChatRepository
) {
    suspend fun execute(networkEid: String?, conversationEid: String?) {
        chatService.leaveConversation(networkEid, conversationEid)
        chatRepository.removeConversation(conversationEid)
    }
}
