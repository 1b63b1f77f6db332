/*
 * Builds MapLifecycleHelper objects from twenty Provider handles. Four providers supply the
 * constructor arguments, and sixteen supply values written into the helper's fields afterwards.
 * The providers are stored at construction, and none is queried until get() runs, which hands them
 * to the static provideInstance. That method calls each provider once and constructs the helper.
 * It then writes the remaining dependencies through the static setters of
 * MapLifecycleHelper_MembersInjector, in the same order that injectMembers uses there.
 * newMapLifecycleHelper performs only the constructor step, with no field injection.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.challenge.ChallengeTileMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.debug.DebugPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.slider.SliderPlugin;
import com.zenvevia.amp.lib.map.gps_map.tile.TileMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.ChallengesTourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so a component obtains helpers by calling get(). Nothing is cached
 * here, so every get() call constructs a new MapLifecycleHelper.
 */
public final class MapLifecycleHelper_Factory implements Factory<MapLifecycleHelper> {
  /**
   * Each provider field is final and set once by the constructor. The factory adds no caching of
   * its own, so every call to get() queries all twenty providers again.
   */
  private final Provider<TileMapPlugin> tileMapPluginProvider;

  private final Provider<SliderPlugin> sliderPluginProvider;

  private final Provider<ChallengeTileMapPlugin> challengeTileMapPluginProvider;

  private final Provider<MapController> mapControllerProvider;

  /**
   * The providers from here on feed field injection rather than the constructor. Their order
   * matches the setter calls in provideInstance.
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
   * Only stores the providers, with no null checks and no calls. A missing dependency therefore
   * surfaces later, when get() first calls the matching provider.
   */
  public MapLifecycleHelper_Factory(Provider<TileMapPlugin> tileMapPluginProvider, Provider<SliderPlugin> sliderPluginProvider, Provider<ChallengeTileMapPlugin> challengeTileMapPluginProvider, Provider<MapController> mapControllerProvider, Provider<SponsorService> sponsorServiceProvider, Provider<LocationDelegate> locationDelegateProvider, Provider<MapSettings> mapSettingsProvider, Provider<TourPlugin> tourPluginProvider, Provider<DropPinPlugin> dropPinPluginProvider, Provider<ActionButtonsPlugin> actionButtonsPluginProvider, Provider<ChallengesTourPlugin> challengesTourPluginProvider, Provider<MapStateDelegate> mapStateDelegateProvider, Provider<ToolbarPlugin> toolbarPluginProvider, Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider, Provider<FriendFinderPlugin> friendFinderPluginProvider, Provider<MyLocationDelegate> myLocationDelegateProvider, Provider<KmlPlugin> kmlPluginProvider, Provider<MarkerCardPlugin> markerCardPluginProvider, Provider<DebugPlugin> debugPluginProvider, Provider<NavigationManager> navManagerProvider) {
    this.tileMapPluginProvider = tileMapPluginProvider;
    this.sliderPluginProvider = sliderPluginProvider;
    this.challengeTileMapPluginProvider = challengeTileMapPluginProvider;
    this.mapControllerProvider = mapControllerProvider;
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
   * Delegates to provideInstance with the stored providers. The construction steps live in one
   * static method that can also be called without a factory object.
   */
  @Override 
  public MapLifecycleHelper get() {  
    return provideInstance(tileMapPluginProvider, sliderPluginProvider, challengeTileMapPluginProvider, mapControllerProvider, sponsorServiceProvider, locationDelegateProvider, mapSettingsProvider, tourPluginProvider, dropPinPluginProvider, actionButtonsPluginProvider, challengesTourPluginProvider, mapStateDelegateProvider, toolbarPluginProvider, parkingMapPluginProvider, friendFinderPluginProvider, myLocationDelegateProvider, kmlPluginProvider, markerCardPluginProvider, debugPluginProvider, navManagerProvider);
  }

  /**
   * Resolves dependencies strictly in parameter order: the four constructor providers are queried
   * while the argument list is built, then each field provider is queried right before its setter.
   * If any provider throws, the exception propagates and the partly built helper is dropped,
   * because it is only returned at the end.
   */
  public static MapLifecycleHelper provideInstance(Provider<TileMapPlugin> tileMapPluginProvider, Provider<SliderPlugin> sliderPluginProvider, Provider<ChallengeTileMapPlugin> challengeTileMapPluginProvider, Provider<MapController> mapControllerProvider, Provider<SponsorService> sponsorServiceProvider, Provider<LocationDelegate> locationDelegateProvider, Provider<MapSettings> mapSettingsProvider, Provider<TourPlugin> tourPluginProvider, Provider<DropPinPlugin> dropPinPluginProvider, Provider<ActionButtonsPlugin> actionButtonsPluginProvider, Provider<ChallengesTourPlugin> challengesTourPluginProvider, Provider<MapStateDelegate> mapStateDelegateProvider, Provider<ToolbarPlugin> toolbarPluginProvider, Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider, Provider<FriendFinderPlugin> friendFinderPluginProvider, Provider<MyLocationDelegate> myLocationDelegateProvider, Provider<KmlPlugin> kmlPluginProvider, Provider<MarkerCardPlugin> markerCardPluginProvider, Provider<DebugPlugin> debugPluginProvider, Provider<NavigationManager> navManagerProvider) {
    // Java evaluates these arguments left to right, so the tile map, slider, challenge tile map
    // and map controller are obtained in that order before the constructor runs. The injected
    // fields below do not yet hold their values while the constructor body executes, so
    // constructor code must not rely on them.
    MapLifecycleHelper instance = new MapLifecycleHelper(tileMapPluginProvider.get(), sliderPluginProvider.get(), challengeTileMapPluginProvider.get(), mapControllerProvider.get());
    // Field injection starts only after construction has completed. Each setter assigns straight
    // into a field of the helper, so those fields must stay visible to this package for these
    // calls to compile.
    MapLifecycleHelper_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    MapLifecycleHelper_MembersInjector.injectLocationDelegate(instance, locationDelegateProvider.get());
    MapLifecycleHelper_MembersInjector.injectMapSettings(instance, mapSettingsProvider.get());
    MapLifecycleHelper_MembersInjector.injectTourPlugin(instance, tourPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectDropPinPlugin(instance, dropPinPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectActionButtonsPlugin(instance, actionButtonsPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectChallengesTourPlugin(instance, challengesTourPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectMapStateDelegate(instance, mapStateDelegateProvider.get());
    MapLifecycleHelper_MembersInjector.injectToolbarPlugin(instance, toolbarPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectParkingMapPlugin(instance, parkingMapPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectFriendFinderPlugin(instance, friendFinderPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectMyLocationDelegate(instance, myLocationDelegateProvider.get());
    MapLifecycleHelper_MembersInjector.injectKmlPlugin(instance, kmlPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectMarkerCardPlugin(instance, markerCardPluginProvider.get());
    MapLifecycleHelper_MembersInjector.injectDebugPlugin(instance, debugPluginProvider.get());
    // The navigation manager is the last dependency written. By the time the helper is returned,
    // all sixteen injected fields have been assigned from their providers.
    MapLifecycleHelper_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  /**
   * Static wrapper around the constructor. Like the constructor, it calls no provider, so it is
   * cheap to invoke while wiring a component.
   */
  public static MapLifecycleHelper_Factory create(Provider<TileMapPlugin> tileMapPluginProvider, Provider<SliderPlugin> sliderPluginProvider, Provider<ChallengeTileMapPlugin> challengeTileMapPluginProvider, Provider<MapController> mapControllerProvider, Provider<SponsorService> sponsorServiceProvider, Provider<LocationDelegate> locationDelegateProvider, Provider<MapSettings> mapSettingsProvider, Provider<TourPlugin> tourPluginProvider, Provider<DropPinPlugin> dropPinPluginProvider, Provider<ActionButtonsPlugin> actionButtonsPluginProvider, Provider<ChallengesTourPlugin> challengesTourPluginProvider, Provider<MapStateDelegate> mapStateDelegateProvider, Provider<ToolbarPlugin> toolbarPluginProvider, Provider<AdvancedParkingMapPlugin> parkingMapPluginProvider, Provider<FriendFinderPlugin> friendFinderPluginProvider, Provider<MyLocationDelegate> myLocationDelegateProvider, Provider<KmlPlugin> kmlPluginProvider, Provider<MarkerCardPlugin> markerCardPluginProvider, Provider<DebugPlugin> debugPluginProvider, Provider<NavigationManager> navManagerProvider) {  
    return new MapLifecycleHelper_Factory(tileMapPluginProvider, sliderPluginProvider, challengeTileMapPluginProvider, mapControllerProvider, sponsorServiceProvider, locationDelegateProvider, mapSettingsProvider, tourPluginProvider, dropPinPluginProvider, actionButtonsPluginProvider, challengesTourPluginProvider, mapStateDelegateProvider, toolbarPluginProvider, parkingMapPluginProvider, friendFinderPluginProvider, myLocationDelegateProvider, kmlPluginProvider, markerCardPluginProvider, debugPluginProvider, navManagerProvider);
  }

  /**
   * Runs only the constructor, with already resolved objects, and leaves the sixteen injected
   * fields untouched. A caller using this must inject those fields itself, for example with
   * MapLifecycleHelper_MembersInjector.injectMembers, before the helper relies on them.
   */
  public static MapLifecycleHelper newMapLifecycleHelper(TileMapPlugin tileMapPlugin, SliderPlugin sliderPlugin, ChallengeTileMapPlugin challengeTileMapPlugin, MapController mapController) {  
    return new MapLifecycleHelper(tileMapPlugin, sliderPlugin, challengeTileMapPlugin, mapController);
  }
}
