/*
 * Fills the locationManager field of CustomMapSource for Dagger, taking a manager from the
 * Provider each time injectMembers runs.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomMapSource_MembersInjector implements MembersInjector<CustomMapSource> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  public CustomMapSource_MembersInjector(Provider<AmpLocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<CustomMapSource> create(
      Provider<AmpLocationManager> locationManagerProvider) {
    return new CustomMapSource_MembersInjector(locationManagerProvider);
  }

  @Override
  public void injectMembers(CustomMapSource instance) {
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectLocationManager(
      CustomMapSource instance, AmpLocationManager locationManager) {
    // This writes the package-private field directly; activate and deactivate both use it, so it
    // must be set before either is called.
    instance.locationManager = locationManager;
  }
}
