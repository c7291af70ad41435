/*
 * Drives the conversation thread screen. Public methods post ConversationThreadAction values, and
 * stateReducer folds each ConversationThreadResult into the previous state, starting from
 * getDefaultState. Messages and the conversation pass through ConversationUiMapper before they
 * reach the state. Only LoadingStarted and LoadingFinished change the loading and paging flags.
 * Navigation, leaving and errors travel as OneShot fields.
 */
package com.vallelix.feature.conversations.thread

import android.util.Log
import com.vallelix.feature.conversations.ConversationUiMapper
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot

internal class ConversationThreadViewModel(
    interactor: ConversationThreadInteractor,
    private val conversationUiMapper: ConversationUiMapper
) : CoViewModel<ConversationThreadAction, ConversationThreadResult, ConversationThreadState>(interactor) {

    /**
     * Every branch copies prevState and changes only the fields it names, so the other fields
     * carry over unchanged.
     */
    override fun stateReducer(): (ConversationThreadState, ConversationThreadResult) -> ConversationThreadState =
        { prevState, result ->
            when (result) {
                is ConversationThreadResult.LoadSuccessful -> {
                    // getOrNull gives null at both ends: with three messages, index 0 gets (null,
                    // second) and index 2 gets (second, null).
                    val rawMessages = result.messages
                    // Each message is mapped together with its previous and next neighbours
                    val messages = rawMessages.mapIndexed { index, message ->
                        conversationUiMapper.mapToUiModel(
                            result.activeUser,
                            message,
                            rawMessages.getOrNull(index - 1),
                            rawMessages.getOrNull(index + 1)
                        )
                    }
                    // The mapped list replaces the old messages rather than being appended to
                    // them.
                    prevState.copy(
                        messages = messages
                    )
                }
                is ConversationThreadResult.LoadConversationSuccessful -> {
                    prevState.copy(
                        conversation = conversationUiMapper.mapToUiModel(
                            result.activeUser,
                            result.conversation
                        )
                    )
                }
                is ConversationThreadResult.LoadingStarted -> prevState.copy(isLoading = true)

                is ConversationThreadResult.LoadingFinished -> prevState.copy(isLoading = false, hasMore = result.hasMore)

                is ConversationThreadResult.OpenUserProfile -> {
                    // The pair holds networkEid first and userEid second, and the screen must read
                    // it in that order.
                    prevState.copy(openUserProfile = OneShot(result.networkEid to result.userEid))
                }

                is ConversationThreadResult.OpenConversationSettings -> {
                    prevState.copy(openConversationSettings = OneShot(result.networkEid))
                }

                // This branch has no is check because the result carries no data; Unit only marks
                // that leaving succeeded.
                ConversationThreadResult.LeaveConversationSuccessful -> {
                    prevState.copy(leaveConversation = OneShot(Unit))
                }

                is ConversationThreadResult.Error -> {
                    // Errors are logged and handed to the screen once through the error OneShot.
                    Log.e("ConversationsViewModel", "stateReducer", result.throwable)
                    prevState.copy(error = OneShot(result.throwable))
                }
            }
        }

    /**
     * conversation stays null and messages stay empty until the matching load results arrive.
     */
    override fun getDefaultState(): ConversationThreadState = ConversationThreadState(
        conversation = null,
        messages = emptyList(),
        isLoading = false,
        hasMore = false,
        openUserProfile = OneShot.empty(),
        openConversationSettings = OneShot.empty(),
        leaveConversation = OneShot.empty(),
        error = OneShot.empty()
    )

    /**
     * With refresh = true only LoadMessages is posted. Otherwise LoadConversation and
     * SubscribeToMessages follow in that order, so each non-refresh call posts all three again.
     */
    fun loadMessages(
        conversationEid: String,
        refresh: Boolean
    ) {
        postAction(ConversationThreadAction.LoadMessages(conversationEid, refresh))
        if (!refresh) {
            postAction(ConversationThreadAction.LoadConversation(conversationEid))
            postAction(ConversationThreadAction.SubscribeToMessages(conversationEid))
        }
    }

    /**
     * The argument goes into the action unchanged; the ids for the profile come back in the
     * OpenUserProfile result.
     */
    fun openUserProfile(conversationEid: String) {
        postAction(ConversationThreadAction.OpenUserProfile(conversationEid))
    }

    fun openConversationSettings() {
        postAction(ConversationThreadAction.OpenConversationSettings)
    }

    fun leaveConversation(conversationEid: String) {
        postAction(ConversationThreadAction.LeaveConversation(conversationEid))
    }

    fun startNewMessage(userEids: ArrayList<String>) {
        postAction(ConversationThreadAction.StartNewMessage(userEids))
    }
}
