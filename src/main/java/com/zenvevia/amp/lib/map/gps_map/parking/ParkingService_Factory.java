/*
 * Dagger factory that builds ParkingService. get() calls the constructor, which injects itself
 * through the application component and fills the static navManager, and then overwrites the two
 * injected instance fields through the members injector. The static navManager therefore keeps the
 * value copied inside the constructor.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.host.HostProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * This class is automatically generated. Do not modify
 */
public final class ParkingService_Factory implements Factory<ParkingService> {
  private final Provider<HostProvider> hostProvider;
  private final Provider<NavigationManager> injectedNavManagerProvider;
  
  public ParkingService_Factory(Provider<HostProvider> hostProvider, Provider<NavigationManager> injectedNavManagerProvider) {
    this.hostProvider = hostProvider;
    this.injectedNavManagerProvider = injectedNavManagerProvider;
  }
  
  @Override
  public ParkingService get() {  
    return provideInstance(hostProvider, injectedNavManagerProvider);
  }
  
  public static ParkingService provideInstance(Provider<HostProvider> hostProvider, Provider<NavigationManager> injectedNavManagerProvider) {
    ParkingService instance = new ParkingService();
    // These setters run after the constructor, so they change only the instance fields and leave
    // the static navManager as it was.
    ParkingService_MembersInjector.injectHostProvider(instance, hostProvider.get());
    ParkingService_MembersInjector.injectInjectedNavManager(instance, injectedNavManagerProvider.get());
    return instance;
  }
  
  public static ParkingService_Factory create(Provider<HostProvider> hostProvider, Provider<NavigationManager> injectedNavManagerProvider) {
    return new ParkingService_Factory(hostProvider, injectedNavManagerProvider);
  }
  
  /**
   * This path skips the field setters and relies only on the constructor's own component
   * injection.
   */
  public static ParkingService newParkingService() {
    return new ParkingService();
  }
}
