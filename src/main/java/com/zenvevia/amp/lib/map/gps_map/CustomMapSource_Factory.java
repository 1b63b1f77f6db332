/*
 * Builds CustomMapSource through its no-argument constructor for Dagger; create returns one shared
 * INSTANCE, and each get returns a new object whose locationManager is not yet set.
 */
package com.zenvevia.amp.lib.map.gps_map;

import dagger.internal.Factory;

public final class CustomMapSource_Factory implements Factory<CustomMapSource> {
  private static final CustomMapSource_Factory INSTANCE = new CustomMapSource_Factory();

  @Override
  public CustomMapSource get() {
    return provideInstance();
  }

  public static CustomMapSource provideInstance() {
    return new CustomMapSource();
  }

  public static CustomMapSource_Factory create() {
    return INSTANCE;
  }

  public static CustomMapSource newCustomMapSource() {
    return new CustomMapSource();
  }
}
