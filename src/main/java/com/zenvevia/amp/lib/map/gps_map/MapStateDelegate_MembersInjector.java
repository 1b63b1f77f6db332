/*
 * Fills MapStateDelegate's two injected fields: injectMembers asks each stored provider for a
 * value and passes it to a static setter, and MapStateDelegate_Factory calls those setters
 * directly. The setters write the package-private fields lm and debugPlugin, which requires this
 * class to share their package.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapStateDelegate_MembersInjector implements MembersInjector<MapStateDelegate> {
  private final Provider<AmpLocationManager> lmProvider;
  private final Provider<GpsMapDebugPlugin> debugPluginProvider;

  public MapStateDelegate_MembersInjector(Provider<AmpLocationManager> lmProvider,
      Provider<GpsMapDebugPlugin> debugPluginProvider) {
    this.lmProvider = lmProvider;
    this.debugPluginProvider = debugPluginProvider;
  }

  public static MembersInjector<MapStateDelegate> create(Provider<AmpLocationManager> lmProvider, Provider<GpsMapDebugPlugin> debugPluginProvider) {
    return new MapStateDelegate_MembersInjector(lmProvider, debugPluginProvider);
  }

  @Override
  public void injectMembers(MapStateDelegate instance) {
    // Each call asks the providers again, so repeated calls may assign different objects.
    injectLm(instance, lmProvider.get());
    injectDebugPlugin(instance, debugPluginProvider.get());
  }

  public static void injectLm(MapStateDelegate instance, AmpLocationManager lm) {
    instance.lm = lm;
  }

  public static void injectDebugPlugin(MapStateDelegate instance, GpsMapDebugPlugin debugPlugin) {
    instance.debugPlugin = debugPlugin;
  }
}
