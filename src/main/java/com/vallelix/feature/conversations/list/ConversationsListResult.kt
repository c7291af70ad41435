/*
 * The results a conversations-list load can report: progress, the end of a load with its paging
 * flag, a failure, a loaded page with the user, or a request to open a new conversation.
 */
package com.vallelix.feature.conversations.list

import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.UserModel

sealed class ConversationsListResult {
    /**
     * A plain class, not an object, so every instance is a distinct value and equality is by
     * identity.
     */
    class LoadInProgress : ConversationsListResult()

    /**
     * hasMore tells whether another page may follow.
     */
    data class LoadingFinished(val hasMore: Boolean) : ConversationsListResult()

    class LoadingFailed : ConversationsListResult()

    /**
     * Carries the network in which the new conversation starts.
     */
    data class StartNewConversation(val networkEid: String) : ConversationsListResult()

    data class LoadSuccessful(
        val user: UserModel,
        val conversations: List<ConversationModel>
    ) : ConversationsListResult()
}
