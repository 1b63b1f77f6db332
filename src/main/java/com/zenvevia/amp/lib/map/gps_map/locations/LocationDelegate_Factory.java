/*
 * Builds LocationDelegate instances with locationManager already set, taking a fresh value from
 * the provider on each get call. The other fields stay unset until init runs.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationDelegate_Factory implements Factory<LocationDelegate> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  public LocationDelegate_Factory(Provider<AmpLocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public LocationDelegate get() {
    return provideInstance(locationManagerProvider);
  }

  public static LocationDelegate provideInstance(Provider<AmpLocationManager> locationManagerProvider) {
    LocationDelegate instance = new LocationDelegate();
    LocationDelegate_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());
    return instance;
  }

  public static LocationDelegate_Factory create(Provider<AmpLocationManager> locationManagerProvider) {
    return new LocationDelegate_Factory(locationManagerProvider);
  }

  /**
   * Returns an instance whose locationManager is still null; it is filled later when init injects
   * through the activity component.
   */
  public static LocationDelegate newLocationDelegate() {
    return new LocationDelegate();
  }
}
