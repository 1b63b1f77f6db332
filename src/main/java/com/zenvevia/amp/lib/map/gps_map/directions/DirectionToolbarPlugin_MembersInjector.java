/*
 * Fills the injected fields of a DirectionToolbarPlugin from four providers. The location manager,
 * friend-finder manager and navigation manager go first to the superclass injector for the
 * inherited fields. Then the location manager and the directions plugin are set on this class's
 * own fields. The static helpers each set one field directly.
 */
package com.zenvevia.amp.lib.map.gps_map.directions;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DirectionToolbarPlugin_MembersInjector implements
    MembersInjector<DirectionToolbarPlugin> {
  /**
   * get() is called on this provider twice per injection: once for the inherited field and once
   * for this class's own field. Whether both calls return the same instance depends on the
   * provider's scope.
   */
  private final Provider<AmpLocationManager> locationManagerProvider;
  /**
   * This provider and the navigation manager provider feed only inherited fields, through the
   * superclass injector.
   */
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<DirectionsPlugin> directionsPluginProvider;

  public DirectionToolbarPlugin_MembersInjector(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<DirectionsPlugin> directionsPluginProvider) {  
    this.locationManagerProvider = locationManagerProvider;  
    this.ffManagerProvider = ffManagerProvider;  
    this.navManagerProvider = navManagerProvider;  
    this.directionsPluginProvider = directionsPluginProvider;  
  }

  public static MembersInjector<DirectionToolbarPlugin> create(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<DirectionsPlugin> directionsPluginProvider) {
    return new DirectionToolbarPlugin_MembersInjector(
        locationManagerProvider, ffManagerProvider, navManagerProvider, directionsPluginProvider);
  }

  @Override
  public void injectMembers(DirectionToolbarPlugin instance) {
    ToolbarPlugin_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());
    ToolbarPlugin_MembersInjector.injectFfManager(instance, ffManagerProvider.get());
    ToolbarPlugin_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // DirectionToolbarPlugin declares its own locationManager field, so the inherited one set
    // above is a separate field and needs this separate assignment.
    instance.locationManager = locationManagerProvider.get();
    instance.directionsPlugin = directionsPluginProvider.get();
  }

  public static void injectLocationManager(
      DirectionToolbarPlugin instance, AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectDirectionsPlugin(
      DirectionToolbarPlugin instance, DirectionsPlugin directionsPlugin) {
    instance.directionsPlugin = directionsPlugin;
  }
}
