/*
 * Builds ChallengeTileMapPlugin objects, which need no dependencies. create returns one shared
 * factory, while get, provideInstance and newChallengeTileMapPlugin each construct a new plugin on
 * every call.
 */
package com.zenvevia.amp.lib.challenge;

import dagger.internal.Factory;

public final class ChallengeTileMapPlugin_Factory implements Factory<ChallengeTileMapPlugin> {
  private static final ChallengeTileMapPlugin_Factory INSTANCE = new ChallengeTileMapPlugin_Factory();

  @Override
  public ChallengeTileMapPlugin get() {  
    return provideInstance();
  }

  public static ChallengeTileMapPlugin provideInstance() {  
    return new ChallengeTileMapPlugin();
  }

  public static ChallengeTileMapPlugin_Factory create() {  
    return INSTANCE;
  }

  public static ChallengeTileMapPlugin newChallengeTileMapPlugin() {  
    return new ChallengeTileMapPlugin();
  }
}
