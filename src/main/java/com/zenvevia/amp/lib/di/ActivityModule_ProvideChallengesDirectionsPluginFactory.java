/*
 * Backs the ChallengesDirectionsPlugin binding with a Factory over ActivityModule. get() delegates
 * through provideInstance to proxyProvideChallengesDirectionsPlugin, and create() builds the
 * factory the same way the constructor does.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideChallengesDirectionsPluginFactory implements Factory<ChallengesDirectionsPlugin> {
  private final ActivityModule module;

  public ActivityModule_ProvideChallengesDirectionsPluginFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ChallengesDirectionsPlugin get() {
    return provideInstance(module);
  }

  public static ChallengesDirectionsPlugin provideInstance(ActivityModule module) {
    return proxyProvideChallengesDirectionsPlugin(module);
  }

  public static ActivityModule_ProvideChallengesDirectionsPluginFactory create(
      ActivityModule module) {
    return new ActivityModule_ProvideChallengesDirectionsPluginFactory(module);
  }

  public static ChallengesDirectionsPlugin proxyProvideChallengesDirectionsPlugin(
      ActivityModule instance) {
    // Calls the module on each pass; a null result throws NullPointerException with the message
    // shown, because the provide method is not @Nullable.
    return Preconditions.checkNotNull(
        instance.provideChallengesDirectionsPlugin(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
