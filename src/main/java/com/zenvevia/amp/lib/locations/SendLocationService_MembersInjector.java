/*
 * Sets SendLocationService's locationManager field, taking one value from its provider on each
 * injectMembers call; the static injectLocationManager does the same field write with a value the
 * caller supplies.
 */
package com.zenvevia.amp.lib.locations;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendLocationService_MembersInjector implements MembersInjector<SendLocationService> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  public SendLocationService_MembersInjector(
      Provider<AmpLocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<SendLocationService> create(
      Provider<AmpLocationManager> locationManagerProvider) {
    return new SendLocationService_MembersInjector(locationManagerProvider);
  }

  @Override
  public void injectMembers(SendLocationService instance) {
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectLocationManager(SendLocationService instance,
      AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
