/*
 * Dagger factory for DropPinPlugin. create returns one shared factory, while get, provideInstance
 * and newDropPinPlugin each build a new plugin through the no-argument constructor.
 */
package com.zenvevia.amp.lib.map.gps_map.drop_pin;

import dagger.internal.Factory;

public final class DropPinPlugin_Factory implements Factory<DropPinPlugin> {
  private static final DropPinPlugin_Factory INSTANCE = new DropPinPlugin_Factory();

  @Override public DropPinPlugin get() {
    return provideInstance();
  }

  public static DropPinPlugin provideInstance() {
    return new DropPinPlugin();
  }

  public static DropPinPlugin_Factory create() {
    return INSTANCE;
  }

  public static DropPinPlugin newDropPinPlugin() {
    return new DropPinPlugin();
  }
}
