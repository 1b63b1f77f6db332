/*
 * Dagger factory for GpsMapDebugPlugin: create returns one shared factory, while get,
 * provideInstance and newGpsMapDebugPlugin each build a new plugin without caching.
 */
package com.zenvevia.amp.lib.map.gps_map;

import dagger.internal.Factory;

public final class GpsMapDebugPlugin_Factory implements Factory<GpsMapDebugPlugin> {
  private static final GpsMapDebugPlugin_Factory INSTANCE = new GpsMapDebugPlugin_Factory();

  @Override
  public GpsMapDebugPlugin get() {
    return provideInstance();
  }

  public static GpsMapDebugPlugin provideInstance() {
    return new GpsMapDebugPlugin();
  }

  public static GpsMapDebugPlugin_Factory create() {
    return INSTANCE;
  }

  public static GpsMapDebugPlugin newGpsMapDebugPlugin() {
    return new GpsMapDebugPlugin();
  }
}
