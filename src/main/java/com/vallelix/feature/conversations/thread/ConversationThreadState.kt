/*
 * Holds everything the conversation thread screen renders, with one-off navigation, leave and
 * error events kept as OneShot fields beside the plain data.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.feature.conversations.list.ConversationUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

/**
 * Id handling comes from UiStateWithIdDelegate.
 */
data class ConversationThreadState(
    val conversation: ConversationUiModel?,
    val messages: List<ConversationMessageUiModel>,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val openUserProfile: OneShot<Pair<String, String>>,
    val openConversationSettings: OneShot<String>,
    val leaveConversation: OneShot<Unit>,
    val error: OneShot<Throwable>
) : UiStateWithId by UiStateWithIdDelegate()
