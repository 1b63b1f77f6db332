/*
 * Supplies MessageManager instances to Dagger. get and provideInstance construct one and then set
 * its navManager from the provider, while newMessageManager returns an instance without setting
 * that field.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageManager_Factory implements Factory<MessageManager> {
  private final Provider<NavigationManager> navManagerProvider;

  public MessageManager_Factory(Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public MessageManager get() {
    return provideInstance(navManagerProvider);
  }

  /**
   * The constructor runs first, so all of its own setup happens before navManager is assigned
   * here.
   */
  public static MessageManager provideInstance(Provider<NavigationManager> navManagerProvider) {
    MessageManager instance = new MessageManager();
    MessageManager_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  public static MessageManager_Factory create(Provider<NavigationManager> navManagerProvider) {
    return new MessageManager_Factory(navManagerProvider);
  }

  public static MessageManager newMessageManager() {
    return new MessageManager();
  }
}
