/*
 * Dagger members injector that assigns parkingService and navManager on an existing
 * AdvancedParkingMapPlugin. The static helpers let the factory set the fields directly without
 * creating an injector instance. This works only because both fields are package-private in the
 * same package.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdvancedParkingMapPlugin_MembersInjector implements MembersInjector<AdvancedParkingMapPlugin> {
  private final Provider<ParkingService> parkingServiceProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public AdvancedParkingMapPlugin_MembersInjector(
      Provider<ParkingService> parkingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {  
    this.parkingServiceProvider = parkingServiceProvider;  
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<AdvancedParkingMapPlugin> create(
      Provider<ParkingService> parkingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new AdvancedParkingMapPlugin_MembersInjector(parkingServiceProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(AdvancedParkingMapPlugin instance) {  
    // Each call asks both providers again, so the values depend on how those providers are scoped.
    injectParkingService(instance, parkingServiceProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectParkingService(AdvancedParkingMapPlugin instance, ParkingService parkingService) {
    instance.parkingService = parkingService;
  }

  public static void injectNavManager(AdvancedParkingMapPlugin instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
