/*
 * Dagger factory for KmlUiManager. It keeps one shared factory instance, and each call to get,
 * provideInstance or newKmlUiManager builds a new manager with the no-argument constructor.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import dagger.internal.Factory;

public final class KmlUiManager_Factory implements Factory<KmlUiManager> {
  private static final KmlUiManager_Factory INSTANCE = new KmlUiManager_Factory();

  @Override
  public KmlUiManager get() {
    return provideInstance();
  }

  public static KmlUiManager provideInstance() {
    return new KmlUiManager();
  }

  public static KmlUiManager_Factory create() {
    return INSTANCE;
  }

  public static KmlUiManager newKmlUiManager() {
    return new KmlUiManager();
  }
}
