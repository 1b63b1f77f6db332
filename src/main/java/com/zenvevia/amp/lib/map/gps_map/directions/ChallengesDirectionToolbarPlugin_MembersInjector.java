/*
 * Fills the injected fields of ChallengesDirectionToolbarPlugin from Dagger providers. create
 * wraps the four providers, and injectMembers first sets the three ToolbarPlugin fields through
 * ToolbarPlugin_MembersInjector, then this class's own locationManager and directionsPlugin. Each
 * value is taken from its provider at the moment of injection.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengesDirectionToolbarPlugin_MembersInjector
    implements MembersInjector<ChallengesDirectionToolbarPlugin> {
  private final Provider<AmpLocationManager> locationManagerProvider;
  /**
   * The friend-finder and navigation managers go only into ToolbarPlugin fields; this class has no
   * fields of its own for them.
   */
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<ChallengesDirectionsPlugin> directionsPluginProvider;

  public ChallengesDirectionToolbarPlugin_MembersInjector(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ChallengesDirectionsPlugin> directionsPluginProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.ffManagerProvider = ffManagerProvider;
    this.navManagerProvider = navManagerProvider;
    this.directionsPluginProvider = directionsPluginProvider;
  }

  public static MembersInjector<ChallengesDirectionToolbarPlugin> create(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ChallengesDirectionsPlugin> directionsPluginProvider) {
    return new ChallengesDirectionToolbarPlugin_MembersInjector(
        locationManagerProvider, ffManagerProvider, navManagerProvider, directionsPluginProvider);
  }

  @Override
  public void injectMembers(ChallengesDirectionToolbarPlugin instance) {
    ToolbarPlugin_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());
    ToolbarPlugin_MembersInjector.injectFfManager(instance, ffManagerProvider.get());
    ToolbarPlugin_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // locationManagerProvider.get() is called a second time, for the subclass's own field of the
    // same name. Whether both fields hold one instance depends on the provider's scope.
    injectLocationManager(instance, locationManagerProvider.get());
    injectDirectionsPlugin(instance, directionsPluginProvider.get());
  }

  public static void injectLocationManager(
      ChallengesDirectionToolbarPlugin instance, AmpLocationManager locationManager) {
    // The field has no access modifier, so this helper must stay in the same package as the
    // plugin.
    instance.locationManager = locationManager;
  }

  public static void injectDirectionsPlugin(
      ChallengesDirectionToolbarPlugin instance, ChallengesDirectionsPlugin directionsPlugin) {
    instance.directionsPlugin = directionsPlugin;
  }
}
