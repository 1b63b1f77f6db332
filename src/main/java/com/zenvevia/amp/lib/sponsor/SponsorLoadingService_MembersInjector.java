/*
 * Assigns the four dependencies of a SponsorLoadingService that already exists, writing straight
 * into its fields. injectMembers() resolves each provider once, in a fixed order, and hands the
 * value to a static setter. SponsorLoadingService_Factory uses the same static setters after it
 * constructs an instance, so both paths set the fields the same way. Because the setters write the
 * fields directly, those fields have to be visible from this package. Calling injectMembers()
 * again overwrites each field with a new value from its provider.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SponsorLoadingService_MembersInjector implements MembersInjector<SponsorLoadingService> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<HostProvider> hostProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  public SponsorLoadingService_MembersInjector(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<HostProvider> hostProvider,
      Provider<SponsorService> sponsorServiceProvider) {
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.hostProvider = hostProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  public static MembersInjector<SponsorLoadingService> create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<HostProvider> hostProvider,
      Provider<SponsorService> sponsorServiceProvider) {
    return new SponsorLoadingService_MembersInjector(serviceToTableMapProvider, callableSvcProvider, hostProvider, sponsorServiceProvider);
  }

  /**
   * The order matches the factory: table map, callable service, host provider, sponsor service. A
   * provider that throws leaves the fields after it unset.
   */
  @Override
  public void injectMembers(SponsorLoadingService instance) {
    injectServiceToTableMap(instance, serviceToTableMapProvider.get());
    injectCallableSvc(instance, callableSvcProvider.get());
    injectHostProvider(instance, hostProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
  }

  /**
   * There is no null check: whatever is passed, including null, is stored as is.
   */
  public static void injectServiceToTableMap(SponsorLoadingService instance, ServiceToTableMap serviceToTableMap) {
    instance.serviceToTableMap = serviceToTableMap;
  }

  public static void injectCallableSvc(SponsorLoadingService instance, SyncCallableService callableSvc) {
    instance.callableSvc = callableSvc;
  }

  public static void injectHostProvider(SponsorLoadingService instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectSponsorService(SponsorLoadingService instance, SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }
}
