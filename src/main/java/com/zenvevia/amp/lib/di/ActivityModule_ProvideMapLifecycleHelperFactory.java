/*
 * Backs MapLifecycleHelper with a Factory over ActivityModule. Each get() call forwards through
 * provideInstance and proxyProvideMapLifecycleHelper, so the module builds five new plugins and a
 * controller every time it is reached.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideMapLifecycleHelperFactory implements Factory<MapLifecycleHelper> {
  private final ActivityModule module;

  public ActivityModule_ProvideMapLifecycleHelperFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public MapLifecycleHelper get() {
    return provideInstance(module);
  }

  public static MapLifecycleHelper provideInstance(ActivityModule module) {
    return proxyProvideMapLifecycleHelper(module);
  }

  public static ActivityModule_ProvideMapLifecycleHelperFactory create(ActivityModule module) {
    return new ActivityModule_ProvideMapLifecycleHelperFactory(module);
  }

  public static MapLifecycleHelper proxyProvideMapLifecycleHelper(ActivityModule instance) {
    // If the module returns null, this throws NullPointerException with the given message rather
    // than injecting null.
    return Preconditions.checkNotNull(
        instance.provideMapLifecycleHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
