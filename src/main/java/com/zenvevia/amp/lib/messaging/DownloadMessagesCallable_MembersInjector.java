/*
 * Sets the two injected fields of an existing DownloadMessagesCallable from providers.
 * injectMembers takes one value from each provider per call and assigns it. The static setters
 * write the package-visible fields directly, and the factory reuses them.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadMessagesCallable_MembersInjector implements MembersInjector<DownloadMessagesCallable> {
  private final Provider<HostProvider> hostProvider;
  private final Provider<MessageManager> messageManagerProvider;

  public DownloadMessagesCallable_MembersInjector(
      Provider<HostProvider> hostProvider, Provider<MessageManager> messageManagerProvider) {  
    this.hostProvider = hostProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<DownloadMessagesCallable> create(
      Provider<HostProvider> hostProvider, Provider<MessageManager> messageManagerProvider) {  
    return new DownloadMessagesCallable_MembersInjector(hostProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(DownloadMessagesCallable instance) {  
    injectHostProvider(instance, hostProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Overwrites any value already there, including one set by the constructor's own injection.
   */
  public static void injectHostProvider(DownloadMessagesCallable instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectMessageManager(DownloadMessagesCallable instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
