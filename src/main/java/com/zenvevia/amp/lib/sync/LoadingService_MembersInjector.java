/*
 * Fills the dependency fields of a LoadingService from four javax.inject providers, as a Dagger
 * MembersInjector. Construction only stores the providers, and nothing is fetched until
 * injectMembers runs. That method first fills the fields declared by AbstractLoadingService
 * through that class's own static setters, then fills the fields of LoadingService itself. The two
 * static setters here let other code assign a single field directly, without going through a
 * provider.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.schedule.EventService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingService_MembersInjector implements MembersInjector<LoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<HostProvider> hostProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<EventService> eventSvcProvider;

  public LoadingService_MembersInjector(Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HostProvider> hostProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<EventService> eventSvcProvider) {
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.hostProvider = hostProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  public static MembersInjector<LoadingService> create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HostProvider> hostProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<EventService> eventSvcProvider) {
    return new LoadingService_MembersInjector(
        serviceToTableMapProvider, hostProvider, callableSvcProvider, eventSvcProvider);
  }

  /**
   * hostProvider.get() is called twice, once for the AbstractLoadingService setter and once for
   * the LoadingService setter. Whether both fields end up holding the same object depends on how
   * that provider is scoped.
   */
  @Override
  public void injectMembers(LoadingService instance) {
    AbstractLoadingService_MembersInjector.injectServiceToTableMap(
        instance, serviceToTableMapProvider.get());
    AbstractLoadingService_MembersInjector.injectHostProvider(instance, hostProvider.get());
    AbstractLoadingService_MembersInjector.injectCallableSvc(instance, callableSvcProvider.get());
    injectEventSvc(instance, eventSvcProvider.get());
    injectHostProvider(instance, hostProvider.get());
  }

  /**
   * Assigns the field directly, so the field must stay visible to this package.
   */
  public static void injectEventSvc(LoadingService instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }

  public static void injectHostProvider(LoadingService instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }
}
