/*
 * Requests the thread screen sends to its interactor, each carrying the conversation or users it
 * concerns.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.viewmodel.rx.Action

/**
 * What the thread screen asks of its interactor, as the view model posts them.
 */
sealed class ConversationThreadAction : Action {
    /**
     * isFromPagination marks a request for a further page rather than the first one.
     */
    data class LoadMessages(val conversationEid: String, val isFromPagination: Boolean) : ConversationThreadAction()
    data class LoadConversation(val conversationEid: String) : ConversationThreadAction()
    data class SubscribeToMessages(val conversationEid: String) : ConversationThreadAction()
    data class OpenUserProfile(val conversationEid: String) : ConversationThreadAction()
    /**
     * An object, because it needs no conversation eid.
     */
    object OpenConversationSettings : ConversationThreadAction()
    data class LeaveConversation(val conversationEid: String) : ConversationThreadAction()
    /**
     * The users to address in a new message.
     */
    data class StartNewMessage(val userEids: List<String>) : ConversationThreadAction()
}
