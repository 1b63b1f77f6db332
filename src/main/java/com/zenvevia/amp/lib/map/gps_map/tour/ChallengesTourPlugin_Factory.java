/*
 * Dagger factory for ChallengesTourPlugin, which has no injected dependencies: create hands out
 * one shared factory, while get, provideInstance and newChallengesTourPlugin each construct a
 * fresh plugin.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import dagger.internal.Factory;

public final class ChallengesTourPlugin_Factory implements Factory<ChallengesTourPlugin> {
  private static final ChallengesTourPlugin_Factory INSTANCE = new ChallengesTourPlugin_Factory();

  @Override
  public ChallengesTourPlugin get() {
    return provideInstance();
  }

  public static ChallengesTourPlugin provideInstance() {
    return new ChallengesTourPlugin();
  }

  public static ChallengesTourPlugin_Factory create() {
    return INSTANCE;
  }

  public static ChallengesTourPlugin newChallengesTourPlugin() {
    return new ChallengesTourPlugin();
  }
}
