/*
 * Sets ParkingService's two injected fields from providers, for the factory and for any Dagger
 * members injection. The static inject methods write the package-visible fields directly, which
 * needs this class to share ParkingService's package.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * This class is automatically generated. Do not modify
 */
public final class ParkingService_MembersInjector implements MembersInjector<ParkingService> {
  private final Provider<HostProvider> hostProvider;
  private final Provider<NavigationManager> injectedNavManagerProvider;
  
  public ParkingService_MembersInjector(Provider<HostProvider> hostProvider, Provider<NavigationManager> injectedNavManagerProvider) {
    this.hostProvider = hostProvider;
    this.injectedNavManagerProvider = injectedNavManagerProvider;
  }
  
  @Override
  public void injectMembers(ParkingService instance) {  
    injectHostProvider(instance, hostProvider.get());
    injectInjectedNavManager(instance, injectedNavManagerProvider.get());
  }
  
  public static void injectHostProvider(ParkingService instance, HostProvider hostProvider) {  
    instance.hostProvider = hostProvider;
  }
  
  public static void injectInjectedNavManager(ParkingService instance, NavigationManager injectedNavManager) {  
    // Only the instance field is written here, and the static navManager copy in ParkingService is
    // not updated.
    instance.injectedNavManager = injectedNavManager;
  }
  
  public static MembersInjector<ParkingService> create(Provider<HostProvider> hostProvider, Provider<NavigationManager> injectedNavManagerProvider) {
    return new ParkingService_MembersInjector(hostProvider, injectedNavManagerProvider);
  }
}
