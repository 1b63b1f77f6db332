/*
 * Supplies PostLoadingService instances for Dagger. get forwards the four stored providers to
 * provideInstance. provideInstance calls the no-argument constructor, then sets each field through
 * PostLoadingService_MembersInjector's static setters, so the returned service is ready for
 * launchPostLoadingService. Every get builds a new service and asks each provider again.
 * newPostLoadingService only constructs, leaving all four fields null.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;

import javax.inject.Provider;

public final class PostLoadingService_Factory implements dagger.internal.Factory<PostLoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<DownloadMessagesCallable> downloadMessagesCallableProvider;

  public PostLoadingService_Factory(Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DownloadMessagesCallable> downloadMessagesCallableProvider) {
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.downloadMessagesCallableProvider = downloadMessagesCallableProvider;
  }

  @Override
  public PostLoadingService get() {
    return provideInstance(serviceToTableMapProvider, callableSvcProvider, messageManagerProvider, downloadMessagesCallableProvider);
  }

  public static PostLoadingService provideInstance(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DownloadMessagesCallable> downloadMessagesCallableProvider) {
    // Fields are set only after construction, so the empty constructor cannot use them. The order
    // is table map, sync service, message manager, download callable.
    PostLoadingService instance = new PostLoadingService();
    PostLoadingService_MembersInjector.injectServiceToTableMap(instance, serviceToTableMapProvider.get());
    PostLoadingService_MembersInjector.injectCallableSvc(instance, callableSvcProvider.get());
    PostLoadingService_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    PostLoadingService_MembersInjector.injectDownloadMessagesCallable(instance, downloadMessagesCallableProvider.get());
    return instance;
  }

  /**
   * create keeps the providers without calling them. Nothing is fetched until get.
   */
  public static PostLoadingService_Factory create(Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DownloadMessagesCallable> downloadMessagesCallableProvider) {
    return new PostLoadingService_Factory(serviceToTableMapProvider, callableSvcProvider, messageManagerProvider, downloadMessagesCallableProvider);
  }

  public static PostLoadingService newPostLoadingService() {
    return new PostLoadingService();
  }
}
