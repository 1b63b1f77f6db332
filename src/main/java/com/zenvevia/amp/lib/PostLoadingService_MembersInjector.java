/*
 * Fills the four injected fields of an existing PostLoadingService. Providers are stored at
 * construction. injectMembers fetches one value from each and passes it to a matching static
 * setter, which writes the package-private field directly. PostLoadingService_Factory uses these
 * same static setters, so both paths assign the fields the same way.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostLoadingService_MembersInjector implements MembersInjector<PostLoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<DownloadMessagesCallable> downloadMessagesCallableProvider;

  public PostLoadingService_MembersInjector(Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DownloadMessagesCallable> downloadMessagesCallableProvider) {
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.downloadMessagesCallableProvider = downloadMessagesCallableProvider;
  }

  public static MembersInjector<PostLoadingService> create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DownloadMessagesCallable> downloadMessagesCallableProvider) {
    return new PostLoadingService_MembersInjector(serviceToTableMapProvider, callableSvcProvider, messageManagerProvider, downloadMessagesCallableProvider);
  }

  @Override
  public void injectMembers(PostLoadingService instance) {
    // Calling injectMembers again re-fetches from every provider and overwrites all four fields.
    injectServiceToTableMap(instance, serviceToTableMapProvider.get());
    injectCallableSvc(instance, callableSvcProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectDownloadMessagesCallable(instance, downloadMessagesCallableProvider.get());
  }

  public static void injectServiceToTableMap(PostLoadingService instance,
      ServiceToTableMap serviceToTableMap) {
    instance.serviceToTableMap = serviceToTableMap;
  }

  public static void injectCallableSvc(PostLoadingService instance,
      SyncCallableService callableSvc) {
    // launchPostLoadingService queues work on and starts this SyncCallableService, so it must be
    // set before that call.
    instance.callableSvc = callableSvc;
  }

  public static void injectMessageManager(PostLoadingService instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  public static void injectDownloadMessagesCallable(PostLoadingService instance,
      DownloadMessagesCallable downloadMessagesCallable) {
    // If this field is left null, launchPostLoadingService passes null to addCallable whenever a
    // main inbox intent exists.
    instance.downloadMessagesCallable = downloadMessagesCallable;
  }
}
