/*
 * Sets PushListenerService's two injected fields, messageManager and navManager, from providers,
 * either per instance through injectMembers or through the static setters that assign a single
 * field directly.
 */
package com.zenvevia.amp.lib.mobile.push;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.messaging.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushListenerService_MembersInjector
    implements MembersInjector<PushListenerService> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public PushListenerService_MembersInjector(
      Provider<MessageManager> messageManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<PushListenerService> create(
      Provider<MessageManager> messageManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new PushListenerService_MembersInjector(messageManagerProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(PushListenerService instance) {
    // Each call takes a fresh get() from both providers, so whether instances are shared depends
    // on how the providers are scoped.
    injectMessageManager(instance, messageManagerProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectMessageManager(
      PushListenerService instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  public static void injectNavManager(
      PushListenerService instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
