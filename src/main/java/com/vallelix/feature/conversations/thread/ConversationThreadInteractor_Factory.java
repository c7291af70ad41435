/*
 * Creates ConversationThreadInteractor instances for Dagger from seven providers: message loading,
 * the message repository, the chat, shared-preference and user repositories, and the leave and
 * mark-as-read use cases. The constructor only stores the providers, and nothing is resolved until
 * get(). get() asks each provider for a value and passes the seven results to newInstance, where
 * the interactor constructor is called with them in the same order. create() builds the factory
 * from providers, while newInstance() builds an interactor directly from dependencies that are
 * already built.
 */
package com.vallelix.feature.conversations.thread;

import com.vallelix.storage.repository.ChatRepository;
import com.vallelix.storage.repository.SharedPreferenceObserverRepository;
import com.vallelix.storage.repository.UserRepository;
import com.vallelix.storage.repository.conversations.ConversationMessageRepository;
import com.vallelix.usecase.conversations.LeaveConversationUseCase;
import com.vallelix.usecase.conversations.LoadConversationMessagesUseCase;
import com.vallelix.usecase.conversations.MarkConversationAsReadUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds no state beyond the seven providers, so one factory can serve any number of get() calls,
 * and each call yields a separate interactor.
 */
public final class ConversationThreadInteractor_Factory implements Factory<ConversationThreadInteractor> {
  private final Provider<LoadConversationMessagesUseCase> loadConversationMessagesUseCaseProvider;

  private final Provider<ConversationMessageRepository> conversationMessageRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<SharedPreferenceObserverRepository> sharedPreferenceRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<LeaveConversationUseCase> leaveConversationUseCaseProvider;

  private final Provider<MarkConversationAsReadUseCase> markConversationAsReadUseCaseProvider;

  /**
   * The parameter order here is the one create() relies on. Adding a dependency means changing the
   * fields, this constructor, create(), get() and newInstance() together.
   */
  public ConversationThreadInteractor_Factory(
      Provider<LoadConversationMessagesUseCase> loadConversationMessagesUseCaseProvider,
      Provider<ConversationMessageRepository> conversationMessageRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SharedPreferenceObserverRepository> sharedPreferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<LeaveConversationUseCase> leaveConversationUseCaseProvider,
      Provider<MarkConversationAsReadUseCase> markConversationAsReadUseCaseProvider) {
    this.loadConversationMessagesUseCaseProvider = loadConversationMessagesUseCaseProvider;
    this.conversationMessageRepositoryProvider = conversationMessageRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.sharedPreferenceRepositoryProvider = sharedPreferenceRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.leaveConversationUseCaseProvider = leaveConversationUseCaseProvider;
    this.markConversationAsReadUseCaseProvider = markConversationAsReadUseCaseProvider;
  }

  @Override
  public ConversationThreadInteractor get() {
    // Java evaluates arguments left to right, so if a provider throws, the call stops before the
    // interactor is constructed and nothing is returned.
    return newInstance(loadConversationMessagesUseCaseProvider.get(), conversationMessageRepositoryProvider.get(), chatRepositoryProvider.get(), sharedPreferenceRepositoryProvider.get(), userRepositoryProvider.get(), leaveConversationUseCaseProvider.get(), markConversationAsReadUseCaseProvider.get());
  }

  public static ConversationThreadInteractor_Factory create(
      Provider<LoadConversationMessagesUseCase> loadConversationMessagesUseCaseProvider,
      Provider<ConversationMessageRepository> conversationMessageRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SharedPreferenceObserverRepository> sharedPreferenceRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<LeaveConversationUseCase> leaveConversationUseCaseProvider,
      Provider<MarkConversationAsReadUseCase> markConversationAsReadUseCaseProvider) {
    return new ConversationThreadInteractor_Factory(loadConversationMessagesUseCaseProvider, conversationMessageRepositoryProvider, chatRepositoryProvider, sharedPreferenceRepositoryProvider, userRepositoryProvider, leaveConversationUseCaseProvider, markConversationAsReadUseCaseProvider);
  }

  public static ConversationThreadInteractor newInstance(
      LoadConversationMessagesUseCase loadConversationMessagesUseCase,
      ConversationMessageRepository conversationMessageRepository,
      ChatRepository chatRepository, SharedPreferenceObserverRepository sharedPreferenceRepository,
      UserRepository userRepository, LeaveConversationUseCase leaveConversationUseCase,
      MarkConversationAsReadUseCase markConversationAsReadUseCase) {
    // The seven arguments must keep this order. All their types differ, so swapping two would
    // cause a compile error rather than wrong wiring.
    return new ConversationThreadInteractor(loadConversationMessagesUseCase, conversationMessageRepository, chatRepository, sharedPreferenceRepository, userRepository, leaveConversationUseCase, markConversationAsReadUseCase);
  }
}
