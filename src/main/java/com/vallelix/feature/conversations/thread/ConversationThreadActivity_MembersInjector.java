/*
 * Sets the viewModelsFactory field of a ConversationThreadActivity. injectMembers takes one
 * ViewModelProvider.Factory from the stored provider and passes it to the static
 * injectViewModelsFactory, which writes it straight into the field. The field must be visible from
 * this package for that assignment to compile. Injection has to run before the activity uses the
 * factory.
 */
package com.vallelix.feature.conversations.thread;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationThreadActivity_MembersInjector implements MembersInjector<ConversationThreadActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelsFactoryProvider;

  public ConversationThreadActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelsFactoryProvider) {
    this.viewModelsFactoryProvider = viewModelsFactoryProvider;
  }

  public static MembersInjector<ConversationThreadActivity> create(
      Provider<ViewModelProvider.Factory> viewModelsFactoryProvider) {
    return new ConversationThreadActivity_MembersInjector(viewModelsFactoryProvider);
  }

  @Override
  public void injectMembers(ConversationThreadActivity instance) {
    injectViewModelsFactory(instance, viewModelsFactoryProvider.get());
  }

  public static void injectViewModelsFactory(ConversationThreadActivity instance,
      ViewModelProvider.Factory viewModelsFactory) {
    instance.viewModelsFactory = viewModelsFactory;
  }
}
