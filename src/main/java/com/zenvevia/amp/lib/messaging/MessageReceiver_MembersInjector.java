/*
 * Sets MessageReceiver's two protected fields, hostProvider and messageManager. injectMembers
 * fills both from providers held by this class, and each static method sets one field directly.
 * The receiver's constructor asks the application component to inject it, and handleRegistration
 * and showMessage dereference these fields.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageReceiver_MembersInjector implements MembersInjector<MessageReceiver> {
  private final Provider<HostProvider> hostProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public MessageReceiver_MembersInjector(Provider<HostProvider> hostProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.hostProvider = hostProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<MessageReceiver> create(Provider<HostProvider> hostProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new MessageReceiver_MembersInjector(hostProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(MessageReceiver instance) {
    // The two assignments are independent, so their order has no effect.
    injectHostProvider(instance, hostProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  public static void injectHostProvider(MessageReceiver instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectMessageManager(MessageReceiver instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
