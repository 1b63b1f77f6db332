/*
 * Supplies MapStateDelegate instances to Dagger. Each get() builds a new object with the
 * no-argument constructor, then fills lm and debugPlugin through
 * MapStateDelegate_MembersInjector's static setters, asking each provider again on every call.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapStateDelegate_Factory implements Factory<MapStateDelegate> {
  private final Provider<AmpLocationManager> lmProvider;
  private final Provider<GpsMapDebugPlugin> debugPluginProvider;

  public MapStateDelegate_Factory(Provider<AmpLocationManager> lmProvider,
      Provider<GpsMapDebugPlugin> debugPluginProvider) {
    this.lmProvider = lmProvider;
    this.debugPluginProvider = debugPluginProvider;
  }

  @Override
  public MapStateDelegate get() {
    return provideInstance(lmProvider, debugPluginProvider);
  }

  public static MapStateDelegate provideInstance(Provider<AmpLocationManager> lmProvider, Provider<GpsMapDebugPlugin> debugPluginProvider) {
    MapStateDelegate instance = new MapStateDelegate();
    MapStateDelegate_MembersInjector.injectLm(instance, lmProvider.get());
    MapStateDelegate_MembersInjector.injectDebugPlugin(instance, debugPluginProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is requested from them until get().
   */
  public static MapStateDelegate_Factory create(Provider<AmpLocationManager> lmProvider, Provider<GpsMapDebugPlugin> debugPluginProvider) {
    return new MapStateDelegate_Factory(lmProvider, debugPluginProvider);
  }

  /**
   * Returns an instance with lm and debugPlugin still null until something injects them, as init
   * does through the activity's component.
   */
  public static MapStateDelegate newMapStateDelegate() {
    return new MapStateDelegate();
  }
}
