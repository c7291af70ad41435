/*
 * Builds the success result for a conversation load from a user and a conversation model.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.UserModel

internal class LoadConversationMapper {

    /**
     * The arguments go into LoadConversationSuccessful in the same order, and nothing inside
     * suspends.
     */
    suspend operator fun invoke(
        userModel: UserModel,
        conversationModel: ConversationModel
    ) = ConversationThreadResult.LoadConversationSuccessful(
        userModel,
        conversationModel
    )
}
