/*
 * Adapts ActivityModule.provideMapController() to a Factory. Every get() call runs
 * provideInstance, then proxyProvideMapController, then the module, which repeats its class probe
 * and returns a new controller.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.controller.MapController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideMapControllerFactory implements Factory<MapController> {
  private final ActivityModule module;

  public ActivityModule_ProvideMapControllerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public MapController get() {
    return provideInstance(module);
  }

  public static MapController provideInstance(ActivityModule module) {
    return proxyProvideMapController(module);
  }

  public static ActivityModule_ProvideMapControllerFactory create(ActivityModule module) {
    return new ActivityModule_ProvideMapControllerFactory(module);
  }

  public static MapController proxyProvideMapController(ActivityModule instance) {
    // A null controller from the module fails here with a NullPointerException and this message.
    return Preconditions.checkNotNull(
        instance.provideMapController(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
