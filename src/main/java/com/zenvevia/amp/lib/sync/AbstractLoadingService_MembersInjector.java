/*
 * Injects AbstractLoadingService's three fields, the service-to-table map, the host provider and
 * the sync callable service, from stored Providers. Each injectMembers call makes one get call per
 * field. LoadingService_Factory calls the static setters directly on a freshly built
 * LoadingService, so these setters are how that subclass's base-class fields get their values.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractLoadingService_MembersInjector implements MembersInjector<AbstractLoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<HostProvider> hostProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  public AbstractLoadingService_MembersInjector(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HostProvider> hostProvider,
      Provider<SyncCallableService> callableSvcProvider) {  
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.hostProvider = hostProvider;
    this.callableSvcProvider = callableSvcProvider;
  }

  public static MembersInjector<AbstractLoadingService> create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HostProvider> hostProvider,
      Provider<SyncCallableService> callableSvcProvider) {  
      return new AbstractLoadingService_MembersInjector(
          serviceToTableMapProvider,
          hostProvider,
          callableSvcProvider);
  }


  @Override
  public void injectMembers(AbstractLoadingService instance) {  
    instance.serviceToTableMap = serviceToTableMapProvider.get();
    // This writes the hostProvider field declared on AbstractLoadingService. LoadingService
    // declares its own field of the same name, and this assignment does not touch it, because
    // field access is resolved by the static type AbstractLoadingService.
    instance.hostProvider = hostProvider.get();
    instance.callableSvc = callableSvcProvider.get();
  }

  public static void injectServiceToTableMap(AbstractLoadingService instance, ServiceToTableMap serviceToTableMap) {
    instance.serviceToTableMap = serviceToTableMap;
  }

  public static void injectHostProvider(AbstractLoadingService instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectCallableSvc(AbstractLoadingService instance, SyncCallableService callableSvc) {
    instance.callableSvc = callableSvc;
  }
}
