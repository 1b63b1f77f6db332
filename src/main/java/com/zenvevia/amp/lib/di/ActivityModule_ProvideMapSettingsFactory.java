/*
 * Exposes ActivityModule.provideMapSettings() as a Factory. get() and provideInstance both lead to
 * proxyProvideMapSettings, which calls the module on every call and stores nothing.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.MapSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideMapSettingsFactory implements Factory<MapSettings> {
  private final ActivityModule module;

  public ActivityModule_ProvideMapSettingsFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public MapSettings get() {
    return provideInstance(module);
  }

  public static MapSettings provideInstance(ActivityModule module) {
    return proxyProvideMapSettings(module);
  }

  public static ActivityModule_ProvideMapSettingsFactory create(ActivityModule module) {
    return new ActivityModule_ProvideMapSettingsFactory(module);
  }

  public static MapSettings proxyProvideMapSettings(ActivityModule instance) {
    // Rejects a null MapSettings with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideMapSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
