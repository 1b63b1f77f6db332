/*
 * Sets the locationManager field on a LocationDelegate that already exists. injectMembers asks the
 * provider for a value on each call, and the static injectLocationManager is also what
 * LocationDelegate_Factory uses. It can write the field directly because the field is
 * package-private and both classes share a package.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationDelegate_MembersInjector implements MembersInjector<LocationDelegate> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  public LocationDelegate_MembersInjector(Provider<AmpLocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<LocationDelegate> create(Provider<AmpLocationManager> locationManagerProvider) {
    return new LocationDelegate_MembersInjector(locationManagerProvider);
  }

  @Override
  public void injectMembers(LocationDelegate instance) {
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectLocationManager(LocationDelegate instance, AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
