/*
 * Builds KmlPlugin instances for Dagger and fills their two injected fields.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KmlPlugin_Factory implements Factory<KmlPlugin> {
  private final Provider<KmlUiManager> gisUiManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  /**
   * Keeps the providers so each get call can ask them for fresh or shared instances as they
   * choose.
   */
  public KmlPlugin_Factory(Provider<KmlUiManager> gisUiManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.gisUiManagerProvider = gisUiManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public KmlPlugin get() {
    return provideInstance(gisUiManagerProvider, navManagerProvider);
  }

  /**
   * Creates the plugin with its empty constructor and then sets its fields through
   * KmlPlugin_MembersInjector, so both managers are set before the instance is returned.
   */
  public static KmlPlugin provideInstance(Provider<KmlUiManager> gisUiManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    KmlPlugin instance = new KmlPlugin();
    KmlPlugin_MembersInjector.injectGisUiManager(instance, gisUiManagerProvider.get());
    KmlPlugin_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  public static KmlPlugin_Factory create(Provider<KmlUiManager> gisUiManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new KmlPlugin_Factory(gisUiManagerProvider, navManagerProvider);
  }

  /**
   * Returns a plugin with no injected fields; init then injects them through the activity
   * component.
   */
  public static KmlPlugin newKmlPlugin() {
    return new KmlPlugin();
  }
}
