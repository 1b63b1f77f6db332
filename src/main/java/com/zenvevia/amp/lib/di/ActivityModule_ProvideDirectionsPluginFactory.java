/*
 * Provides DirectionsPlugin through a Factory holding one ActivityModule. Each get() call forwards
 * via provideInstance and proxyProvideDirectionsPlugin to the module, so a getter overridden in a
 * module subclass is what runs.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideDirectionsPluginFactory implements Factory<DirectionsPlugin> {
  private final ActivityModule module;

  public ActivityModule_ProvideDirectionsPluginFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public DirectionsPlugin get() {
    return provideInstance(module);
  }

  public static DirectionsPlugin provideInstance(ActivityModule module) {
    return proxyProvideDirectionsPlugin(module);
  }

  public static ActivityModule_ProvideDirectionsPluginFactory create(ActivityModule module) {
    return new ActivityModule_ProvideDirectionsPluginFactory(module);
  }

  public static DirectionsPlugin proxyProvideDirectionsPlugin(ActivityModule instance) {
    // Fails fast with NullPointerException and this message if the module hands back null.
    return Preconditions.checkNotNull(
        instance.provideDirectionsPlugin(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
