/*
 * Fills the `locationManager` field of an already constructed `KindleMapController`. `create`
 * wraps a `Provider`. On each call, `injectMembers` asks that provider for an `AmpLocationManager`
 * and passes it to `injectLocationManager`. That method assigns the field directly, so the field
 * must stay visible to this package.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KindleMapController_MembersInjector implements MembersInjector<KindleMapController> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  public KindleMapController_MembersInjector(Provider<AmpLocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<KindleMapController> create(Provider<AmpLocationManager> locationManagerProvider) {
    return new KindleMapController_MembersInjector(locationManagerProvider);
  }

  @Override
  public void injectMembers(KindleMapController instance) {
    // Whether every controller receives the same manager depends on how the provider is bound, not
    // on this class.
    injectLocationManager(instance, locationManagerProvider.get());
  }

  public static void injectLocationManager(KindleMapController instance,
      AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
