/*
 * Supplies TileFactory objects through Dagger's Factory interface, using one shared factory; get
 * and both static methods each build a new TileFactory with its no-argument constructor.
 */
package com.zenvevia.amp.lib.map.tiled;

import dagger.internal.Factory;

public final class TileFactory_Factory implements Factory<TileFactory> {
  /**
   * The factory holds no state, so every create call returns this one instance.
   */
  private static final TileFactory_Factory INSTANCE = new TileFactory_Factory();

  @Override
  public TileFactory get() {  
    return provideInstance();
  }

  public static TileFactory provideInstance() {    
        return new TileFactory();
  }

  public static TileFactory_Factory create() {
    return INSTANCE;
  }

  public static TileFactory newTileFactory() {    
        return new TileFactory();
  }
}
