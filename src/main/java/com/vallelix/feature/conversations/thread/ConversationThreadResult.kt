/*
 * Models each outcome the conversation thread logic can emit as one sealed hierarchy, so a `when`
 * over it can be exhaustive. Loading progress, loaded data, failures and navigation requests share
 * this type: object cases carry no data, and each data class carries only the payload its outcome
 * needs.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.module.data.model.domain.ConversationMessageModel
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.UserModel

sealed class ConversationThreadResult {
    object LoadingStarted : ConversationThreadResult()

    data class LoadingFinished(val hasMore: Boolean) : ConversationThreadResult()

    object LeaveConversationSuccessful : ConversationThreadResult()

    data class LoadSuccessful(
        val activeUser: UserModel,
        val messages: List<ConversationMessageModel>,
    ) : ConversationThreadResult()

    data class Error(val throwable: Throwable) : ConversationThreadResult()

    data class LoadConversationSuccessful(
        val activeUser: UserModel,
        val conversation: ConversationModel,
    ) : ConversationThreadResult()

    data class OpenUserProfile(
        val networkEid: String,
        val userEid: String,
    ) : ConversationThreadResult()

    data class OpenConversationSettings(val networkEid: String) : ConversationThreadResult()
}
