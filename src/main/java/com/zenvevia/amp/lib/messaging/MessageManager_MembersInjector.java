/*
 * Sets the NavigationManager on MessageManager's package-visible navManager field. injectMembers
 * takes it from a stored provider, and the static injectNavManager, which MessageManager_Factory
 * also calls, sets it directly.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageManager_MembersInjector implements MembersInjector<MessageManager> {
  private final Provider<NavigationManager> navManagerProvider;

  public MessageManager_MembersInjector(Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<MessageManager> create(
      Provider<NavigationManager> navManagerProvider) {
    return new MessageManager_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(MessageManager instance) {
    // Each call asks the provider again, so an unscoped provider yields a new NavigationManager
    // per injection.
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectNavManager(MessageManager instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
