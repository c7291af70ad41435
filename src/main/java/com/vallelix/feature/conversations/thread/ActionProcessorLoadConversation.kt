/*
 * Forwards a LoadConversation action to ConversationThreadInteractor.loadConversation, in the
 * shape of a suspend function that takes the action and a continuation.
 */
package com.vallelix.feature.conversations.thread

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow

// Exposes the interactor's loadConversation as an action processor.
@Suppress("FunctionName")
internal class ActionProcessorLoadConversation(private val receiver: ConversationThreadInteractor) :
    Function2<ConversationThreadAction.LoadConversation, Continuation<in Flow<ConversationThreadResult>>, Any?> {

    /**
     * The continuation is not passed on; whatever loadConversation returns is handed back as the
     * result.
     */
    override fun invoke(
        conversation: ConversationThreadAction.LoadConversation,
        continuation: Continuation<in Flow<ConversationThreadResult>>
    ): Any? = receiver.loadConversation(conversation)
}
