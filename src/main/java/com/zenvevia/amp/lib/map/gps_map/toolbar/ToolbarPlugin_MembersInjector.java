/*
 * Fills the three package-visible @Inject fields of an existing ToolbarPlugin from stored
 * Providers. injectMembers asks each Provider for a value and writes it through the static inject
 * methods, which ToolbarPlugin_Factory also calls directly after constructing a plugin.
 */
package com.zenvevia.amp.lib.map.gps_map.toolbar;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToolbarPlugin_MembersInjector implements MembersInjector<ToolbarPlugin> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  private final Provider<FriendFinderManager> ffManagerProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public ToolbarPlugin_MembersInjector(Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.ffManagerProvider = ffManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<ToolbarPlugin> create(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new ToolbarPlugin_MembersInjector(locationManagerProvider, ffManagerProvider, navManagerProvider);
  }

  /**
   * Each call takes values from the providers again; whether they are the same objects each time
   * depends on how those providers are scoped.
   */
  @Override
  public void injectMembers(ToolbarPlugin instance) {
    injectLocationManager(instance, locationManagerProvider.get());
    injectFfManager(instance, ffManagerProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Writes the field directly, which works because ToolbarPlugin declares these fields
   * package-private and this class is in the same package.
   */
  public static void injectLocationManager(ToolbarPlugin instance,
      AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectFfManager(ToolbarPlugin instance, FriendFinderManager ffManager) {
    instance.ffManager = ffManager;
  }

  public static void injectNavManager(ToolbarPlugin instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
