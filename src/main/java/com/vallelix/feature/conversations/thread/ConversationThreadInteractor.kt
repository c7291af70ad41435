/*
 * Turns the screen's stream of thread actions into one stream of results by splitting it by action
 * type and merging each type's result flow back together. Loading, subscribing, conversation and
 * new-message actions each start a flow that runs alongside earlier ones, while profile, settings
 * and leave actions cancel the previous flow of their own type. The network eid comes from a
 * shared-preference key, and the active user, conversations and messages come from repository
 * flows combined per action.
 */
package com.vallelix.feature.conversations.thread

import com.vallelix.extensions.filterSome
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.conversations.ConversationMessageRepository
import com.vallelix.usecase.conversations.LeaveConversationUseCase
import com.vallelix.usecase.conversations.LoadConversationMessagesUseCase
import com.vallelix.usecase.conversations.MarkConversationAsReadUseCase
import com.vallelix.viewmodel.rx.CoInteractor
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest

class ConversationThreadInteractor @Inject constructor(
    private val loadConversationMessagesUseCase: LoadConversationMessagesUseCase,
    private val conversationMessageRepository: ConversationMessageRepository,
    private val chatRepository: ChatRepository,
    private val sharedPreferenceRepository: SharedPreferenceObserverRepository,
    private val userRepository: UserRepository,
    private val leaveConversationUseCase: LeaveConversationUseCase,
    internal val markConversationAsReadUseCase: MarkConversationAsReadUseCase,
) : CoInteractor<ConversationThreadAction, ConversationThreadResult> {

    /**
     * Used by openConversationSettings and leaveConversation, so each of those flows suspends here
     * until the preference has a value.
     */
    internal suspend fun getNetworkEid(): String {
        // Waits until the key has a value, as loading does. Only a flow that completes without
        // one gives null, which throws IllegalStateException.
        return checkNotNull(sharedPreferenceRepository.observeKey<String>(NETWORK_EID).filterNotNull().firstOrNull()) { "networkEid is null" }
    }

    /**
     * Each branch filters its own action type, so no action reaches more than one handler. With
     * flatMapMerge, a second LoadMessages starts another load while the first keeps running. With
     * transformLatest, a second LeaveConversation cancels the first one's flow, even in the middle
     * of its use case call.
     */
    override fun actionProcessor(action: Flow<ConversationThreadAction>): Flow<ConversationThreadResult> = merge(
        action.filterIsInstance<ConversationThreadAction.LoadMessages>().flatMapMerge(transform = ::loadMessages),
        action.filterIsInstance<ConversationThreadAction.LoadConversation>().flatMapMerge(transform = ::loadConversation),
        action.filterIsInstance<ConversationThreadAction.SubscribeToMessages>().flatMapMerge(transform = ::subscribeToMessages),
        action.filterIsInstance<ConversationThreadAction.OpenUserProfile>().transformLatest { profile ->
            emitAll(openUserProfile(profile))
        },
        action.filterIsInstance<ConversationThreadAction.OpenConversationSettings>().transformLatest {
            // The action carries nothing that is used here; only the network eid goes into the
            // result.
            emitAll(openConversationSettings())
        },
        action.filterIsInstance<ConversationThreadAction.LeaveConversation>().transformLatest { conversation ->
            emitAll(leaveConversation(conversation))
        },
        action.filterIsInstance<ConversationThreadAction.StartNewMessage>().flatMapMerge(transform = ::startNewMessage),
    )

    private fun loadMessages(action: ConversationThreadAction.LoadMessages): Flow<ConversationThreadResult> {
        // take(1) keeps only the first non-null eid, so later changes to the preference don't
        // start another load. Because only one value arrives, mapLatest never cancels a running
        // load here.
        return sharedPreferenceRepository.observeKey<String>(NETWORK_EID).filterNotNull().take(1).mapLatest { networkEid ->
            ConversationThreadResult.LoadingFinished(
                hasMore = loadConversationMessagesUseCase.execute(
                    networkEid = networkEid,
                    conversationEid = action.conversationEid,
                    loadMore = action.isFromPagination,
                ),
            )
        }.onEach {
            // This runs before LoadingFinished is passed on, so the conversation is marked read
            // before the result is emitted; pagination loads leave it as it is. If this call
            // throws, the catch below emits LoadingFinished(false) instead.
            LoadMessagesMarkAsRead(action, this)(it)
        }.onStart<ConversationThreadResult> {
            // Emitted at once, before the eid is read or the use case runs, so loading shows even
            // while the preference is still unset.
            emit(ConversationThreadResult.LoadingStarted)
        }.catch {
            // The thrown error is dropped and no Error result is emitted; the load just reports
            // that there is no more to page.
            emit(ConversationThreadResult.LoadingFinished(false))
        }
    }

    /**
     * combine emits only after both sources have produced a value. After that it emits again each
     * time the active user or the chat changes, so one action keeps the screen in sync until it is
     * cancelled.
     */
    internal fun loadConversation(
        conversation: ConversationThreadAction.LoadConversation,
    ): Flow<ConversationThreadResult> = combine(
        userRepository.observeActiveUserCo().filterSome(),
        chatRepository.observeChatByEid(conversation.conversationEid).filterSome(),
    ) { activeUser, chat ->
        LoadConversationMapper()(activeUser, chat)
    }.catch<ConversationThreadResult> {
        // After the Error is emitted the flow completes, so this action sends no further updates.
        emit(ConversationThreadResult.Error(it))
    }

    /**
     * A conversation that doesn't exist yet, of the active user and the given users, as the app
     * knows them from the participants of the loaded conversations. Unknown eids are left out.
     */
    internal fun startNewMessage(
        newMessage: ConversationThreadAction.StartNewMessage,
    ): Flow<ConversationThreadResult> = combine(
        userRepository.observeActiveUserCo().filterSome(),
        chatRepository.observeConversations(),
    ) { activeUser, conversations ->
        val knownUsers = conversations.flatMap { it.participants }.associateBy { it.eid }
        // For example, userEids [a, x] where only a is a participant somewhere gives users [a], so
        // the details are Single. If no eid is known, users is empty and the details are Group. A
        // repeated eid in userEids is added twice.
        val users = newMessage.userEids.mapNotNull { knownUsers[it] }
        // lastUpdated is read again on each emission, so it changes whenever the user or the
        // conversation list updates.
        LoadConversationMapper()(
            activeUser,
            ConversationModel(
                eid = "",
                details = if (users.size == 1) ConversationModel.ConversationDetail.Single else ConversationModel.ConversationDetail.Group(null, null),
                participants = listOf(activeUser) + users,
                lastMessage = null,
                lastUpdated = ZonedDateTime.now(),
                numUnreadMessages = 0,
            ),
        )
    }

    /**
     * Emits a new LoadSuccessful for every change to the message list or to the active user, for
     * as long as it is collected.
     */
    internal fun subscribeToMessages(
        action: ConversationThreadAction.SubscribeToMessages,
    ): Flow<ConversationThreadResult> = combine(
        userRepository.observeActiveUserCo().filterSome(),
        conversationMessageRepository.observeConversationMessages(action.conversationEid),
    ) { activeUser, conversationMessages ->
        ConversationThreadResult.LoadSuccessful(
            activeUser = activeUser,
            messages = conversationMessages,
        )
    }

    private fun openUserProfile(profile: ConversationThreadAction.OpenUserProfile): Flow<ConversationThreadResult> {
        return flow {
            // The three reads run one after another, and each one suspends until its source gives
            // a value. A null only comes from a source that completes without one, and then the
            // check below throws.
            val networkEid = sharedPreferenceRepository.observeKey<String>(NETWORK_EID).filterNotNull().firstOrNull()
            val activeUser = userRepository.observeActiveUserCo().filterSome().firstOrNull()
            val conversation = chatRepository.observeChatByEid(profile.conversationEid).filterSome().firstOrNull()
            check(networkEid != null && activeUser != null && conversation != null) {
                "Active user or conversation or networkEid is null"
            }

            // The profile to open is the other participant, not the active user
            val contact = conversation.participants.firstOrNull { it.eid != activeUser.eid }

            // When the active user is the only participant, or there are no participants, nothing
            // is emitted and the flow completes.
            if (contact != null) {
                emit(
                    ConversationThreadResult.OpenUserProfile(
                        networkEid = networkEid,
                        userEid = contact.eid,
                    ),
                )
            }
        }
    }

    private fun openConversationSettings(): Flow<ConversationThreadResult> {
        return flow {
            val networkEid = getNetworkEid()
            emit(
                ConversationThreadResult.OpenConversationSettings(
                    networkEid = networkEid,
                ),
            )
        }
    }

    private fun leaveConversation(leaving: ConversationThreadAction.LeaveConversation): Flow<ConversationThreadResult> {
        return flow {
            val networkEid = getNetworkEid()
            // If this suspends and another LeaveConversation arrives, transformLatest cancels it,
            // so that first leave emits neither a success nor an Error.
            leaveConversationUseCase.execute(networkEid, leaving.conversationEid)
            // Emitted only after execute returns. If it throws, an Error is emitted instead.
            emit(ConversationThreadResult.LeaveConversationSuccessful)
        }.catch<ConversationThreadResult> {
            emit(ConversationThreadResult.Error(it))
        }
    }
}

/**
 * The one preference key behind every network eid read in this file.
 */
private const val NETWORK_EID = "network_eid"
