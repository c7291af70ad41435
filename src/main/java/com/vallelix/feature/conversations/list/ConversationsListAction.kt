/*
 * A sealed set of three actions, so a when expression over ConversationsListAction can cover every
 * case without an else branch.
 */
package com.vallelix.feature.conversations.list

sealed class ConversationsListAction {

    /**
     * lastItemEid is nullable, so handlers must accept a load request that names no last item.
     */
    data class LoadConversations(
        val isRefreshing: Boolean,
        val lastItemEid: String?
    ) : ConversationsListAction()
    object SubscribeToConversations : ConversationsListAction()
    object StartNewConversation : ConversationsListAction()
}
