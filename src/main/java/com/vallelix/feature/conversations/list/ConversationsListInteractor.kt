/*
 * Turns a stream of conversation-list actions into a stream of results for the view model, giving
 * each action type its own branch. Loading a page and starting a new conversation both wait for
 * the first non-null "network_eid" preference, then finish. Live updates pair the active user with
 * the stored conversations and keep emitting.
 */
package com.vallelix.feature.conversations.list

import com.vallelix.extensions.filterSome
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.usecase.conversations.LoadConversationsListUseCase
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

@OptIn(ExperimentalCoroutinesApi::class)
class ConversationsListInteractor(
    private val sharedPreferenceRepository: SharedPreferenceObserverRepository,
    private val loadConversationsListUseCase: LoadConversationsListUseCase,
    private val chatRepository: ChatRepository,
    private val userRepository: UserRepository,
) : CoInteractor<ConversationsListAction, ConversationsListResult> {

    /**
     * Emits LoadInProgress before anything else, then a single LoadingFinished. Any exception from
     * the preference stream or the use case becomes LoadingFailed, which ends the flow.
     */
    private fun loadConversations(action: ConversationsListAction.LoadConversations): Flow<ConversationsListResult> {
        // Waits for the first stored network id before loading
        return sharedPreferenceRepository.observeKey<String>("network_eid")
            .filterNotNull()
            .take(1)
            .mapLatest { networkEid ->
                ConversationsListResult.LoadingFinished(
                    loadConversationsListUseCase.execute(networkEid, action.lastItemEid)
                )
            }
            .onStart<ConversationsListResult> { emit(ConversationsListResult.LoadInProgress()) }
            .catch { emit(ConversationsListResult.LoadingFailed()) }
    }

    private fun startNewConversation(): Flow<ConversationsListResult> {
        // Emits one StartNewConversation and completes; if no network id is ever stored, nothing
        // is emitted.
        return sharedPreferenceRepository.observeKey<String>("network_eid")
            .filterNotNull()
            .take(1)
            .map { networkEid -> ConversationsListResult.StartNewConversation(networkEid) }
    }

    private fun subscribeToConversations(): Flow<ConversationsListResult> {
        // Nothing is emitted until the filtered user stream and the conversations stream have each
        // produced a value. After that, each new value from either stream yields a new
        // LoadSuccessful built from the latest pair.
        return combine(
            userRepository.observeActiveUserCo().filterSome(),
            chatRepository.observeConversations()
        ) { user, conversations ->
            ConversationsListResult.LoadSuccessful(user, conversations)
        }
    }

    override fun actionProcessor(action: Flow<ConversationsListAction>): Flow<ConversationsListResult> {
        // All three branches run at the same time. Within a branch, flatMapLatest cancels the
        // earlier flow: for example, a second LoadConversations arriving mid-load drops the first
        // load's result.
        return merge(
            action
                .filterIsInstance<ConversationsListAction.LoadConversations>()
                .flatMapLatest { loadConversations(it) },
            action
                .filterIsInstance<ConversationsListAction.SubscribeToConversations>()
                .flatMapLatest { subscribeToConversations() },
            action
                .filterIsInstance<ConversationsListAction.StartNewConversation>()
                .flatMapLatest { startNewConversation() }
        )
    }
}
