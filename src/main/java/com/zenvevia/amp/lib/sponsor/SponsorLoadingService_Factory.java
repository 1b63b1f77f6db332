/*
 * Builds SponsorLoadingService objects for Dagger. The factory holds four providers. Each get()
 * call creates a fresh instance with the no-argument constructor and then assigns its four
 * dependencies through the static setters of SponsorLoadingService_MembersInjector. Each
 * dependency is pulled from its provider at that moment, so an instance holds whatever the
 * providers return then, and this class keeps no instance of its own. create() is the entry point
 * for wiring, provideInstance() can be called without a factory object, and
 * newSponsorLoadingService() returns an object with none of the four fields set.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The providers are held unresolved; nothing is fetched from them until get() runs.
 */
public final class SponsorLoadingService_Factory implements Factory<SponsorLoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<HostProvider> hostProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  public SponsorLoadingService_Factory(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<HostProvider> hostProvider,
      Provider<SponsorService> sponsorServiceProvider) {
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.hostProvider = hostProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  @Override
  public SponsorLoadingService get() {
    return provideInstance(serviceToTableMapProvider, callableSvcProvider, hostProvider, sponsorServiceProvider);
  }

  public static SponsorLoadingService provideInstance(
      Provider<ServiceToTableMap> serviceToTableMapProvider, 
      Provider<SyncCallableService> callableSvcProvider, 
      Provider<HostProvider> hostProvider, 
      Provider<SponsorService> sponsorServiceProvider) {
    // Construction comes before injection, so the SponsorLoadingService constructor runs while all
    // four fields are still unset.
    SponsorLoadingService instance = new SponsorLoadingService();
    // Dependencies are resolved and assigned one at a time in this order; if a provider throws,
    // the instance is never returned.
    SponsorLoadingService_MembersInjector.injectServiceToTableMap(instance, serviceToTableMapProvider.get());
    SponsorLoadingService_MembersInjector.injectCallableSvc(instance, callableSvcProvider.get());
    SponsorLoadingService_MembersInjector.injectHostProvider(instance, hostProvider.get());
    SponsorLoadingService_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    return instance;
  }

  public static SponsorLoadingService_Factory create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<HostProvider> hostProvider,
      Provider<SponsorService> sponsorServiceProvider) {
    return new SponsorLoadingService_Factory(serviceToTableMapProvider, callableSvcProvider, hostProvider, sponsorServiceProvider);
  }

  /**
   * Skips injection entirely and leaves the four fields unset, so a caller using this has to
   * assign them itself, for example through the injector's static methods.
   */
  public static SponsorLoadingService newSponsorLoadingService() {
    return new SponsorLoadingService();
  }
}
