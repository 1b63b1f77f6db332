/*
 * Sets the injected fields of an existing KmlPlugin from two providers.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KmlPlugin_MembersInjector implements MembersInjector<KmlPlugin> {
  private final Provider<KmlUiManager> gisUiManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public KmlPlugin_MembersInjector(Provider<KmlUiManager> gisUiManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.gisUiManagerProvider = gisUiManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<KmlPlugin> create(
      Provider<KmlUiManager> gisUiManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new KmlPlugin_MembersInjector(gisUiManagerProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(KmlPlugin instance) {
    // Each call asks the providers again, so a reused injector can hand out new instances.
    injectGisUiManager(instance, gisUiManagerProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Writes the package-private field directly, which works only because this class shares
   * KmlPlugin's package.
   */
  public static void injectGisUiManager(KmlPlugin instance, KmlUiManager gisUiManager) {
    instance.gisUiManager = gisUiManager;
  }

  public static void injectNavManager(KmlPlugin instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
