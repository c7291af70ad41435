/*
 * Marks a conversation as read once message loading finishes, using the interactor's network eid
 * and the action's conversation eid.
 */
package com.vallelix.feature.conversations.thread

internal class LoadMessagesMarkAsRead(
    val action: ConversationThreadAction.LoadMessages,
    val interactor: ConversationThreadInteractor
) {
    /**
     * Only the action's pagination flag decides whether the use case runs.
     */
    suspend operator fun invoke(
        finish: ConversationThreadResult.LoadingFinished
    ) {
        // Pagination loads leave the read state untouched.
        if (!action.isFromPagination) {
            interactor.markConversationAsReadUseCase.execute(
                interactor.getNetworkEid(),
                action.conversationEid
            )
        }
    }
}
