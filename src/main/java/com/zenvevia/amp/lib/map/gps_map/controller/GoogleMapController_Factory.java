/*
 * Supplies `GoogleMapController` instances to Dagger: `get` and `provideInstance` each construct a
 * new controller with no arguments, `create` hands back the one shared factory in `INSTANCE`, and
 * `newGoogleMapController` constructs one directly.
 */
package com.zenvevia.amp.lib.map.gps_map.controller;

import dagger.internal.Factory;

public final class GoogleMapController_Factory implements Factory<GoogleMapController> {
  private static final GoogleMapController_Factory INSTANCE = new GoogleMapController_Factory();

  @Override
  public GoogleMapController get() {
    return provideInstance();
  }

  public static GoogleMapController provideInstance() {
    return new GoogleMapController();
  }

  public static GoogleMapController_Factory create() {
    return INSTANCE;
  }

  public static GoogleMapController newGoogleMapController() {
    return new GoogleMapController();
  }
}
