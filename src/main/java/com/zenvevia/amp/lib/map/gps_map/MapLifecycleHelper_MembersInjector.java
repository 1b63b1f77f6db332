/*
 * Supplies the sixteen field dependencies of MapLifecycleHelper that its constructor does not
 * take. Providers passed in at construction are kept in final fields. injectMembers later queries
 * each one and hands the result to a matching static setter, which assigns it to the helper's
 * field. MapLifecycleHelper_Factory.provideInstance calls the same static setters directly, so
 * both paths write the fields through the same code and in the same order.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.debug.DebugPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.ChallengesTourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector for objects that already exist. It never constructs a
 * MapLifecycleHelper and never touches the four constructor dependencies.
 */
public final class MapLifecycleHelper_MembersInjector implements MembersInjector<MapLifecycleHelper> {
  /**
   * Provider fields are kept for the injector's whole life and queried again on every
   * injectMembers call, so one injector can fill many helpers.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<LocationDelegate> locationDelegateProvider;

  private final Provider<MapSettings> mapSettingsProvider;

  private final Provider<TourPlugin> tourPluginProvider;

  private final Provider<DropPinPlugin> dropPinPluginProvider;

  private final Provider<ActionButtonsPlugin> actionButtonsPluginProvider;

  private final Provider<ChallengesTourPlugin> challengesTourPluginProvider;

  private final Provider<MapStateDelegate> mapStateDelegateProvider;

  private final Provider<ToolbarPlugin> toolbarPluginProvider;

  private final Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider;

  private final Provider<FriendFinderPlugin> friendFinderPluginProvider;

  private final Provider<MyLocationDelegate> myLocationDelegateProvider;

  private final Provider<KmlPlugin> kmlPluginProvider;

  private final Provider<MarkerCardPlugin> markerCardPluginProvider;

  private final Provider<DebugPlugin> debugPluginProvider;

  private final Provider<NavigationManager> navManagerProvider;

  /**
   * Stores the providers without calling them or checking them for null. A null provider fails
   * with a NullPointerException only when injectMembers reaches it.
   */
  public MapLifecycleHelper_MembersInjector(Provider<SponsorService> sponsorServiceProvider, Provider<LocationDelegate> locationDelegateProvider, Provider<MapSettings> mapSettingsProvider, Provider<TourPlugin> tourPluginProvider, Provider<DropPinPlugin> dropPinPluginProvider, Provider<ActionButtonsPlugin> actionButtonsPluginProvider, Provider<ChallengesTourPlugin> challengesTourPluginProvider, Provider<MapStateDelegate> mapStateDelegateProvider, Provider<ToolbarPlugin> toolbarPluginProvider, Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider, Provider<FriendFinderPlugin> friendFinderPluginProvider, Provider<MyLocationDelegate> myLocationDelegateProvider, Provider<KmlPlugin> kmlPluginProvider, Provider<MarkerCardPlugin> markerCardPluginProvider, Provider<DebugPlugin> debugPluginProvider, Provider<NavigationManager> navManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.locationDelegateProvider = locationDelegateProvider;
    this.mapSettingsProvider = mapSettingsProvider;
    this.tourPluginProvider = tourPluginProvider;
    this.dropPinPluginProvider = dropPinPluginProvider;
    this.actionButtonsPluginProvider = actionButtonsPluginProvider;
    this.challengesTourPluginProvider = challengesTourPluginProvider;
    this.mapStateDelegateProvider = mapStateDelegateProvider;
    this.toolbarPluginProvider = toolbarPluginProvider;
    this.parkingMapPluginProvider = parkingMapPluginProvider;
    this.friendFinderPluginProvider = friendFinderPluginProvider;
    this.myLocationDelegateProvider = myLocationDelegateProvider;
    this.kmlPluginProvider = kmlPluginProvider;
    this.markerCardPluginProvider = markerCardPluginProvider;
    this.debugPluginProvider = debugPluginProvider;
    this.navManagerProvider = navManagerProvider;
  }

  /**
   * Returns the injector through the MembersInjector interface, so callers depend only on
   * injectMembers and not on this concrete class.
   */
  public static MembersInjector<MapLifecycleHelper> create(Provider<SponsorService> sponsorServiceProvider, Provider<LocationDelegate> locationDelegateProvider, Provider<MapSettings> mapSettingsProvider, Provider<TourPlugin> tourPluginProvider, Provider<DropPinPlugin> dropPinPluginProvider, Provider<ActionButtonsPlugin> actionButtonsPluginProvider, Provider<ChallengesTourPlugin> challengesTourPluginProvider, Provider<MapStateDelegate> mapStateDelegateProvider, Provider<ToolbarPlugin> toolbarPluginProvider, Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider, Provider<FriendFinderPlugin> friendFinderPluginProvider, Provider<MyLocationDelegate> myLocationDelegateProvider, Provider<KmlPlugin> kmlPluginProvider, Provider<MarkerCardPlugin> markerCardPluginProvider, Provider<DebugPlugin> debugPluginProvider, Provider<NavigationManager> navManagerProvider) {  
      return new MapLifecycleHelper_MembersInjector(sponsorServiceProvider, locationDelegateProvider, mapSettingsProvider, tourPluginProvider, dropPinPluginProvider, actionButtonsPluginProvider, challengesTourPluginProvider, mapStateDelegateProvider, toolbarPluginProvider, parkingMapPluginProvider, friendFinderPluginProvider, myLocationDelegateProvider, kmlPluginProvider, markerCardPluginProvider, debugPluginProvider, navManagerProvider);
  }

  /**
   * Writes all sixteen fields in a fixed order, fetching each value just before its setter.
   * Calling it again on the same helper overwrites every field with whatever the providers return
   * at that moment. If a provider throws partway through, the fields already set keep their new
   * values and the later ones keep their previous values.
   */
  @Override
  public void injectMembers(MapLifecycleHelper instance) {  
    // Sponsor service comes first. The order here matches provideInstance in the factory, so a
    // provider with side effects sees the same sequence on both paths.
    injectSponsorService(instance, sponsorServiceProvider.get());
    injectLocationDelegate(instance, locationDelegateProvider.get());
    injectMapSettings(instance, mapSettingsProvider.get());
    injectTourPlugin(instance, tourPluginProvider.get());
    injectDropPinPlugin(instance, dropPinPluginProvider.get());
    injectActionButtonsPlugin(instance, actionButtonsPluginProvider.get());
    injectChallengesTourPlugin(instance, challengesTourPluginProvider.get());
    injectMapStateDelegate(instance, mapStateDelegateProvider.get());
    injectToolbarPlugin(instance, toolbarPluginProvider.get());
    injectParkingMapPlugin(instance, parkingMapPluginProvider.get());
    injectFriendFinderPlugin(instance, friendFinderPluginProvider.get());
    injectMyLocationDelegate(instance, myLocationDelegateProvider.get());
    injectKmlPlugin(instance, kmlPluginProvider.get());
    injectMarkerCardPlugin(instance, markerCardPluginProvider.get());
    injectDebugPlugin(instance, debugPluginProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Each static setter is a plain field write with no null check, so a null argument is stored as
   * is.
   */
  public static void injectSponsorService(MapLifecycleHelper instance, SponsorService sponsorService) {  
    instance.sponsorService = sponsorService;
  }

  public static void injectLocationDelegate(MapLifecycleHelper instance, LocationDelegate locationDelegate) {  
    instance.locationDelegate = locationDelegate;
  }

  public static void injectMapSettings(MapLifecycleHelper instance, MapSettings mapSettings) {  
    instance.mapSettings = mapSettings;
  }

  public static void injectTourPlugin(MapLifecycleHelper instance, TourPlugin tourPlugin) {  
    instance.tourPlugin = tourPlugin;
  }

  public static void injectDropPinPlugin(MapLifecycleHelper instance, DropPinPlugin dropPinPlugin) {  
    instance.dropPinPlugin = dropPinPlugin;
  }

  public static void injectActionButtonsPlugin(MapLifecycleHelper instance, ActionButtonsPlugin actionButtonsPlugin) {  
    instance.actionButtonsPlugin = actionButtonsPlugin;
  }

  public static void injectChallengesTourPlugin(MapLifecycleHelper instance, ChallengesTourPlugin challengesTourPlugin) {  
    instance.challengesTourPlugin = challengesTourPlugin;
  }

  /**
   * MapStateDelegate is set after the tour plugins and before the toolbar plugin. The setter does
   * not depend on the other fields, so the order matters only if the providers themselves have
   * side effects.
   */
  public static void injectMapStateDelegate(MapLifecycleHelper instance, MapStateDelegate mapStateDelegate) {  
    instance.mapStateDelegate = mapStateDelegate;
  }

  public static void injectToolbarPlugin(MapLifecycleHelper instance, ToolbarPlugin toolbarPlugin) {  
    instance.toolbarPlugin = toolbarPlugin;
  }

  /**
   * The helper's field is named parkingMapPlugin but receives an AdvancedParkingMapPlugin, so the
   * field's declared type must accept that class.
   */
  public static void injectParkingMapPlugin(MapLifecycleHelper instance, AdvancedParkingMapPlugin parkingMapPlugin) {  
    instance.parkingMapPlugin = parkingMapPlugin;
  }

  public static void injectFriendFinderPlugin(MapLifecycleHelper instance, FriendFinderPlugin friendFinderPlugin) {  
    instance.friendFinderPlugin = friendFinderPlugin;
  }

  /**
   * MyLocationDelegate comes from this package, unlike LocationDelegate, which is imported from
   * the locations package. They are separate types written to separate fields.
   */
  public static void injectMyLocationDelegate(MapLifecycleHelper instance, MyLocationDelegate myLocationDelegate) {  
    instance.myLocationDelegate = myLocationDelegate;
  }

  public static void injectKmlPlugin(MapLifecycleHelper instance, KmlPlugin kmlPlugin) {  
    instance.kmlPlugin = kmlPlugin;
  }

  public static void injectMarkerCardPlugin(MapLifecycleHelper instance, MarkerCardPlugin markerCardPlugin) {  
    instance.markerCardPlugin = markerCardPlugin;
  }

  public static void injectDebugPlugin(MapLifecycleHelper instance, DebugPlugin debugPlugin) {  
    instance.debugPlugin = debugPlugin;
  }

  /**
   * This is the last setter in the sequence. Like the others, it writes a field of
   * MapLifecycleHelper directly, which requires that field not to be private.
   */
  public static void injectNavManager(MapLifecycleHelper instance, NavigationManager navManager) {  
    instance.navManager = navManager;
  }
}
