/*
 * Sets NotificationActivity's package-private messageManager field from a Provider. injectMembers
 * asks the provider for a value on each call, while the static injectMessageManager assigns a
 * given instance directly. create wraps the constructor.
 */
package com.zenvevia.amp.lib.messaging;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActivity_MembersInjector implements MembersInjector<NotificationActivity> {
  private final Provider<MessageManager> messageManagerProvider;

  public NotificationActivity_MembersInjector(Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<NotificationActivity> create(
      Provider<MessageManager> messageManagerProvider) {
    return new NotificationActivity_MembersInjector(messageManagerProvider);
  }

  @Override
  public void injectMembers(NotificationActivity instance) {
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectMessageManager(
      NotificationActivity instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
