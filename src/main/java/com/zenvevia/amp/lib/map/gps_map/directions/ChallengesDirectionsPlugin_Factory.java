/*
 * Dagger factory for ChallengesDirectionsPlugin that calls its empty constructor: get,
 * provideInstance and newChallengesDirectionsPlugin each return a new plugin, while create always
 * returns the single shared factory.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import dagger.internal.Factory;

public final class ChallengesDirectionsPlugin_Factory implements Factory<ChallengesDirectionsPlugin> {
  private static final ChallengesDirectionsPlugin_Factory INSTANCE = new ChallengesDirectionsPlugin_Factory();

  @Override
  public ChallengesDirectionsPlugin get() {  
    return provideInstance();
  }

  public static ChallengesDirectionsPlugin provideInstance() {  
    return new ChallengesDirectionsPlugin();
  }

  public static ChallengesDirectionsPlugin_Factory create() {
    return INSTANCE;
  }

  public static ChallengesDirectionsPlugin newChallengesDirectionsPlugin() {
    return new ChallengesDirectionsPlugin();
  }
}
