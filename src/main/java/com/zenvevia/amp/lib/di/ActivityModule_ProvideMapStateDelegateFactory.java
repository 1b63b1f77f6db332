/*
 * Provides MapStateDelegate through a Factory holding one ActivityModule. The chain get(), then
 * provideInstance, then proxyProvideMapStateDelegate reaches the module method afresh on each
 * call.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideMapStateDelegateFactory implements Factory<MapStateDelegate> {
  private final ActivityModule module;

  public ActivityModule_ProvideMapStateDelegateFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public MapStateDelegate get() {
    return provideInstance(module);
  }

  public static MapStateDelegate provideInstance(ActivityModule module) {
    return proxyProvideMapStateDelegate(module);
  }

  public static ActivityModule_ProvideMapStateDelegateFactory create(ActivityModule module) {
    return new ActivityModule_ProvideMapStateDelegateFactory(module);
  }

  public static MapStateDelegate proxyProvideMapStateDelegate(ActivityModule instance) {
    // A null delegate from the module becomes a NullPointerException with this message, since the
    // provide method is not @Nullable.
    return Preconditions.checkNotNull(
        instance.provideMapStateDelegate(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
