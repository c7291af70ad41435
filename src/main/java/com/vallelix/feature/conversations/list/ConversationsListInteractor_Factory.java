/*
 * Builds ConversationsListInteractor instances for Dagger from four providers: a
 * SharedPreferenceObserverRepository, a LoadConversationsListUseCase, a ChatRepository and a
 * UserRepository. The constructor only stores the providers. get() resolves each one at call time
 * and hands the results to newInstance, which calls the interactor constructor with them in the
 * same order. create() wraps the constructor as a static entry point.
 */
package com.vallelix.feature.conversations.list;

import com.vallelix.storage.repository.ChatRepository;
import com.vallelix.storage.repository.SharedPreferenceObserverRepository;
import com.vallelix.storage.repository.UserRepository;
import com.vallelix.usecase.conversations.LoadConversationsListUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationsListInteractor_Factory implements Factory<ConversationsListInteractor> {
  private final Provider<SharedPreferenceObserverRepository> sharedPreferenceRepositoryProvider;

  private final Provider<LoadConversationsListUseCase> loadConversationsListUseCaseProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ConversationsListInteractor_Factory(
      Provider<SharedPreferenceObserverRepository> sharedPreferenceRepositoryProvider,
      Provider<LoadConversationsListUseCase> loadConversationsListUseCaseProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.sharedPreferenceRepositoryProvider = sharedPreferenceRepositoryProvider;
    this.loadConversationsListUseCaseProvider = loadConversationsListUseCaseProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ConversationsListInteractor get() {
    // Each call fetches all four dependencies in the order newInstance declares them and returns a
    // new interactor. The four types all differ, so putting them in the wrong order here would not
    // compile.
    return newInstance(sharedPreferenceRepositoryProvider.get(), loadConversationsListUseCaseProvider.get(), chatRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static ConversationsListInteractor_Factory create(
      Provider<SharedPreferenceObserverRepository> sharedPreferenceRepositoryProvider,
      Provider<LoadConversationsListUseCase> loadConversationsListUseCaseProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ConversationsListInteractor_Factory(sharedPreferenceRepositoryProvider, loadConversationsListUseCaseProvider, chatRepositoryProvider, userRepositoryProvider);
  }

  public static ConversationsListInteractor newInstance(
      SharedPreferenceObserverRepository sharedPreferenceRepository,
      LoadConversationsListUseCase loadConversationsListUseCase, ChatRepository chatRepository,
      UserRepository userRepository) {
    // Takes dependencies that are already built, so an interactor can be made without any
    // Provider; get() also goes through here.
    return new ConversationsListInteractor(sharedPreferenceRepository, loadConversationsListUseCase, chatRepository, userRepository);
  }
}
