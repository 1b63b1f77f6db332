/*
 * Builds DownloadMessagesCallable instances for the dependency graph. get() constructs a new
 * instance. It then sets hostProvider and messageManager from the held providers, using the
 * members injector's static setters. Each get() call returns a fresh instance and asks each
 * provider for one value.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadMessagesCallable_Factory implements Factory<DownloadMessagesCallable> {
  private final Provider<HostProvider> hostProvider;
  private final Provider<MessageManager> messageManagerProvider;

  public DownloadMessagesCallable_Factory(
      Provider<HostProvider> hostProvider, Provider<MessageManager> messageManagerProvider) {  
    this.hostProvider = hostProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public DownloadMessagesCallable get() {  
    return provideInstance(hostProvider, messageManagerProvider);
  }

  public static DownloadMessagesCallable provideInstance(Provider<HostProvider> hostProvider, Provider<MessageManager> messageManagerProvider) {
    DownloadMessagesCallable instance = new DownloadMessagesCallable();
    DownloadMessagesCallable_MembersInjector.injectHostProvider(instance, hostProvider.get());
    DownloadMessagesCallable_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  public static DownloadMessagesCallable_Factory create(
      Provider<HostProvider> hostProvider, Provider<MessageManager> messageManagerProvider) {  
    return new DownloadMessagesCallable_Factory(hostProvider, messageManagerProvider);
  }

  /**
   * Constructs an instance without the injector step. The constructor's own self-injection still
   * runs.
   */
  public static DownloadMessagesCallable newDownloadMessagesCallable() {
    return new DownloadMessagesCallable();
  }
}
