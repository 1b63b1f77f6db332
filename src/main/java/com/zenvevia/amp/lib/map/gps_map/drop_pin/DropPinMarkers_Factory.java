/*
 * Supplies DropPinMarkers instances through dagger's Factory interface. get, provideInstance and
 * newDropPinMarkers each build a new instance with the no-argument constructor, while create
 * returns one shared factory.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import dagger.internal.Factory;

public final class DropPinMarkers_Factory implements Factory<DropPinMarkers> {
  private static final DropPinMarkers_Factory INSTANCE = new DropPinMarkers_Factory();

  @Override
  public DropPinMarkers get() {
    return provideInstance();
  }

  public static DropPinMarkers provideInstance() {
    return new DropPinMarkers();
  }

  public static DropPinMarkers_Factory create() {
    return INSTANCE;
  }

  public static DropPinMarkers newDropPinMarkers() {
    return new DropPinMarkers();
  }
}
