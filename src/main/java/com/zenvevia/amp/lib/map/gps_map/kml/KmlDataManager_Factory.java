/*
 * Supplies KmlDataManager instances to Dagger through one shared factory.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import dagger.internal.Factory;

public final class KmlDataManager_Factory implements Factory<KmlDataManager> {
  /**
   * One stateless factory is shared, but each get call builds a new KmlDataManager.
   */
  private static final KmlDataManager_Factory INSTANCE = new KmlDataManager_Factory();

  @Override
  public KmlDataManager get() {
    return provideInstance();
  }

  public static KmlDataManager provideInstance() {
    return new KmlDataManager();
  }

  public static KmlDataManager_Factory create() {
    return INSTANCE;
  }

  public static KmlDataManager newKmlDataManager() {
    return new KmlDataManager();
  }
}
