/*
 * Supplies `DebugPlugin` instances to Dagger: `get`, `provideInstance` and `newDebugPlugin` each
 * build a new plugin, while `create` returns the single shared factory.
 */
package com.zenvevia.amp.lib.map.gps_map.debug;

import dagger.internal.Factory;

public final class DebugPlugin_Factory implements Factory<DebugPlugin> {
  private static final DebugPlugin_Factory INSTANCE = new DebugPlugin_Factory();

  @Override
  public DebugPlugin get() {
    return provideInstance();
  }

  public static DebugPlugin provideInstance() {
    return new DebugPlugin();
  }

  public static DebugPlugin_Factory create() {
    return INSTANCE;
  }

  public static DebugPlugin newDebugPlugin() {
    return new DebugPlugin();
  }
}
