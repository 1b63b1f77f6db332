/*
 * Dagger factory that creates an AdvancedParkingMapPlugin with its no-argument constructor and
 * then sets both injected fields through the members injector. Each get() call builds a new
 * instance and calls each provider once.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdvancedParkingMapPlugin_Factory implements Factory<AdvancedParkingMapPlugin> {
  private final Provider<ParkingService> parkingServiceProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public AdvancedParkingMapPlugin_Factory(
      Provider<ParkingService> parkingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.parkingServiceProvider = parkingServiceProvider;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public AdvancedParkingMapPlugin get() {
    return provideInstance(parkingServiceProvider, navManagerProvider);
  }

  public static AdvancedParkingMapPlugin provideInstance(
      Provider<ParkingService> parkingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {
    // The constructor sets nothing itself, so both fields stay null until the two inject calls
    // below run.
    AdvancedParkingMapPlugin instance = new AdvancedParkingMapPlugin();
    AdvancedParkingMapPlugin_MembersInjector.injectParkingService(instance, parkingServiceProvider.get());
    AdvancedParkingMapPlugin_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  public static AdvancedParkingMapPlugin_Factory create(
      Provider<ParkingService> parkingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new AdvancedParkingMapPlugin_Factory(parkingServiceProvider, navManagerProvider);
  }

  /**
   * Returns a plugin with parkingService and navManager unset; they must be injected before use,
   * as init does through the activity component.
   */
  public static AdvancedParkingMapPlugin newAdvancedParkingMapPlugin() {
    return new AdvancedParkingMapPlugin();
  }
}
