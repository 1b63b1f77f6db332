/*
 * Supplies MapSettings for Dagger injection: get and both static builders return a new MapSettings
 * that still needs init, and create returns one shared factory.
 */
package com.zenvevia.amp.lib.map.gps_map;

import dagger.internal.Factory;

public final class MapSettings_Factory implements Factory<MapSettings> {
    @Override public MapSettings get() {
        return provideInstance();
    }

  public static MapSettings provideInstance() {
    return new MapSettings();
  }

  public static MapSettings_Factory create() {
    return INSTANCE;
  }

  public static MapSettings newMapSettings() {
    return new MapSettings();
  }

  private static final MapSettings_Factory INSTANCE = new MapSettings_Factory();
}
