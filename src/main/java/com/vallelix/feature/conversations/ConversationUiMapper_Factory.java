/*
 * Supplies ConversationUiMapper objects to Dagger. The constructor stores two providers. Each
 * get() call pulls one StringProvider and one FilesStringProvider from them and passes both to
 * newInstance, which calls the mapper's constructor. create() is the static way to build the
 * factory, and newInstance() builds a mapper from dependencies that are already built.
 */
package com.vallelix.feature.conversations;

import com.vallelix.usecase.FilesStringProvider;
import com.vallelix.usecase.StringProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationUiMapper_Factory implements Factory<ConversationUiMapper> {
  private final Provider<StringProvider> stringProvider;

  private final Provider<FilesStringProvider> filesStringProvider;

  public ConversationUiMapper_Factory(Provider<StringProvider> stringProvider,
      Provider<FilesStringProvider> filesStringProvider) {
    this.stringProvider = stringProvider;
    this.filesStringProvider = filesStringProvider;
  }

  @Override
  public ConversationUiMapper get() {
    // Each call fetches both dependencies at call time and constructs a new mapper.
    return newInstance(stringProvider.get(), filesStringProvider.get());
  }

  public static ConversationUiMapper_Factory create(Provider<StringProvider> stringProvider,
      Provider<FilesStringProvider> filesStringProvider) {
    return new ConversationUiMapper_Factory(stringProvider, filesStringProvider);
  }

  public static ConversationUiMapper newInstance(StringProvider stringProvider,
      FilesStringProvider filesStringProvider) {
    return new ConversationUiMapper(stringProvider, filesStringProvider);
  }
}
