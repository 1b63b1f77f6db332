/*
 * Builds LoadingService instances for Dagger. provideInstance runs the constructor, which already
 * injects eventSvc and hostProvider through the application component. It then sets the three
 * AbstractLoadingService fields and the two LoadingService fields from this factory's providers,
 * so these later values are the ones kept. newLoadingService returns an instance with only the
 * constructor's own injection done.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.schedule.EventService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadingService_Factory implements Factory<LoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<HostProvider> hostProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<EventService> eventSvcProvider;

  public LoadingService_Factory(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HostProvider> hostProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<EventService> eventSvcProvider) {  
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.hostProvider = hostProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  @Override
  public LoadingService get() {  
    return provideInstance(serviceToTableMapProvider, hostProvider, callableSvcProvider, eventSvcProvider);
  }

  public static LoadingService provideInstance(Provider<ServiceToTableMap> serviceToTableMapProvider, Provider<HostProvider> hostProvider, Provider<SyncCallableService> callableSvcProvider, Provider<EventService> eventSvcProvider) {  
    LoadingService instance = new LoadingService();
    AbstractLoadingService_MembersInjector.injectServiceToTableMap(instance, serviceToTableMapProvider.get());
    // hostProvider.get() is called here and again below, once for the base-class field and once
    // for LoadingService's own field of the same name. Without a scoped binding, the two fields
    // may hold different instances.
    AbstractLoadingService_MembersInjector.injectHostProvider(instance, hostProvider.get());
    AbstractLoadingService_MembersInjector.injectCallableSvc(instance, callableSvcProvider.get());
    // These overwrite what the constructor's component injection has just written into the same
    // fields.
    LoadingService_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    LoadingService_MembersInjector.injectHostProvider(instance, hostProvider.get());
    return instance;
  }

  public static LoadingService_Factory create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HostProvider> hostProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<EventService> eventSvcProvider) {  
    return new LoadingService_Factory(serviceToTableMapProvider, hostProvider, callableSvcProvider, eventSvcProvider);
  }

  public static LoadingService newLoadingService() {  
    return new LoadingService();
  }
}
