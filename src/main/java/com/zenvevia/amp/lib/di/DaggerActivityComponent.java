/*
 * Builds and injects the object graph for one activity-level scope: it implements
 * ActivityComponent on top of an ActivityModule and a parent ApplicationComponent, which a Builder
 * must supply before build(). The constructor's initialize step wraps a set of module factories in
 * DoubleCheck, so each of those objects is created once per component on first use and then
 * reused. Each public inject overload forwards to a private injectX method, which sets members
 * through the matching MembersInjector helper classes: supertype members first, then the type's
 * own. Values come from three places: component-scoped providers, objects created fresh on each
 * call (new HostProvider or BillingManager, and the private getX factory methods), and
 * application-level objects read from the parent and rejected with a NullPointerException when
 * null. A few accessor methods expose those parent objects, and mapController() and
 * mapLifecycleHelper() expose scoped ones.
 */
package com.zenvevia.amp.lib.di;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.CheckRevisionTask_MembersInjector;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.HomeActivity_MembersInjector;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LibraryApplication_MembersInjector;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.LoadingActivity_MembersInjector;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.MainActivity_MembersInjector;
import com.zenvevia.amp.lib.MainLegacyTabsActivity;
import com.zenvevia.amp.lib.MainLegacyTabsActivity_MembersInjector;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.PostLaunchTask_MembersInjector;
import com.zenvevia.amp.lib.PostLoadingService;
import com.zenvevia.amp.lib.PostLoadingService_Factory;
import com.zenvevia.amp.lib.PostLoadingService_MembersInjector;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.SyncCallableService_MembersInjector;
import com.zenvevia.amp.lib.appdomainaccess.AppDomainAccessManagementActivity;
import com.zenvevia.amp.lib.appdomainaccess.AppDomainAccessManagementActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AMPExpandableListActivity;
import com.zenvevia.amp.lib.base.AMPExpandableListActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.base.AMPListActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.base.AmpFragmentActivity_MembersInjector;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.base.BaseActivityHelper_MembersInjector;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.beacon.InitializeBeacons_MembersInjector;
import com.zenvevia.amp.lib.beacon.NotificationActivity2;
import com.zenvevia.amp.lib.beacon.NotificationActivity2_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionFragment;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionFragment_MembersInjector;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment_MembersInjector;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment_MembersInjector;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListFragment;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment_MembersInjector;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask_MembersInjector;
import com.zenvevia.amp.lib.ff.FriendFinderFragment;
import com.zenvevia.amp.lib.ff.FriendFinderFragment_MembersInjector;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager_Factory;
import com.zenvevia.amp.lib.ff.FriendFinderManager_MembersInjector;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.ff.FriendFinderService_MembersInjector;
import com.zenvevia.amp.lib.gallery.GalleryAdapter;
import com.zenvevia.amp.lib.gallery.GalleryAdapter_Factory;
import com.zenvevia.amp.lib.gallery.GalleryAdapter_MembersInjector;
import com.zenvevia.amp.lib.gallery.GalleryFragment;
import com.zenvevia.amp.lib.gallery.GalleryFragment_MembersInjector;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.AmpImageDownloader;
import com.zenvevia.amp.lib.image.AmpImageDownloader_MembersInjector;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageFinder_MembersInjector;
import com.zenvevia.amp.lib.image.ImageManager;
import com.zenvevia.amp.lib.image.ImageManager_MembersInjector;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager_MembersInjector;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.locations.LocationsActivity_MembersInjector;
import com.zenvevia.amp.lib.locations.NearestLocationFragment;
import com.zenvevia.amp.lib.locations.NearestLocationFragment_MembersInjector;
import com.zenvevia.amp.lib.locations.NearestLocationFragment_NearestLocationAdapter_Factory;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment_NearestLocationMenuAdapter_Factory;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.locations.SendLocationService_MembersInjector;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.AmpMapActivity_MembersInjector;
import com.zenvevia.amp.lib.map.AmpMapView;
import com.zenvevia.amp.lib.map.AmpMapView_MembersInjector;
import com.zenvevia.amp.lib.map.SliderMenu;
import com.zenvevia.amp.lib.map.ar.ArMapFragment;
import com.zenvevia.amp.lib.map.ar.ArMapFragment_MembersInjector;
import com.zenvevia.amp.lib.map.ar.CustomCameraView;
import com.zenvevia.amp.lib.map.ar.CustomCameraView_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter_Factory;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource_Factory;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.GpsMapDebugPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate_Factory;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.debug.DebugPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionToolbarPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinMarkers;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers_Factory;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlUiManager;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate_Factory;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService_Factory;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.tour.ChallengesTourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin_MembersInjector;
import com.zenvevia.amp.lib.map.parking.AbstractParkingMapActivity;
import com.zenvevia.amp.lib.map.parking.AbstractParkingMapActivity_MembersInjector;
import com.zenvevia.amp.lib.map.parking.ParkingMapView;
import com.zenvevia.amp.lib.map.parking.ParkingMapView_MembersInjector;
import com.zenvevia.amp.lib.map.tiled.TileFactory;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity_MembersInjector;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.AdapterFormatter_Factory;
import com.zenvevia.amp.lib.menu.AdapterFormatter_MembersInjector;
import com.zenvevia.amp.lib.menu.CarouselMenuFragment;
import com.zenvevia.amp.lib.menu.CarouselMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment_FavoritableMenuAdapter_Factory;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment_FavoritableMenuAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.GridMenuFragment;
import com.zenvevia.amp.lib.menu.GridMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.HeaderFactory_MembersInjector;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.menu.MenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.MenuManager_MembersInjector;
import com.zenvevia.amp.lib.menu.MixedMenuFragment;
import com.zenvevia.amp.lib.menu.MixedMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.RotatingImageMenuFragment;
import com.zenvevia.amp.lib.menu.RotatingImageMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager_MembersInjector;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity1;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity1_MembersInjector;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.navigation.NavigationMenuFragment;
import com.zenvevia.amp.lib.menu.navigation.NavigationMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.tile.AbstractTileAdapter;
import com.zenvevia.amp.lib.menu.tile.AbstractTileAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileAdapter;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileAdapter_Factory;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileFragment;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileFragment_MembersInjector;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment_MessageAdapter_Factory;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageManager_Factory;
import com.zenvevia.amp.lib.messaging.MessageManager_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.MessageReceiver_MembersInjector;
import com.zenvevia.amp.lib.messaging.NotificationActivity;
import com.zenvevia.amp.lib.messaging.NotificationActivity_MembersInjector;
import com.zenvevia.amp.lib.mobile.push.PushListenerService;
import com.zenvevia.amp.lib.mobile.push.PushListenerService_MembersInjector;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsFragment;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsFragment_MembersInjector;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl_MembersInjector;
import com.zenvevia.amp.lib.postcard.PostcardFragment;
import com.zenvevia.amp.lib.postcard.PostcardFragment_MembersInjector;
import com.zenvevia.amp.lib.postcard.PostcardManager;
import com.zenvevia.amp.lib.postcard.PostcardManager_Factory;
import com.zenvevia.amp.lib.postcard.PostcardManager_MembersInjector;
import com.zenvevia.amp.lib.qrcode.QrCaptureActivity;
import com.zenvevia.amp.lib.qrcode.QrCaptureActivity_MembersInjector;
import com.zenvevia.amp.lib.rss.LocalRssFragment;
import com.zenvevia.amp.lib.rss.LocalRssFragment_MembersInjector;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.AbstractScheduleAdapter_MembersInjector;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment_ScheduleAdapter_Factory;
import com.zenvevia.amp.lib.schedule.CalendarFragment;
import com.zenvevia.amp.lib.schedule.CalendarFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.CategoriesFragment;
import com.zenvevia.amp.lib.schedule.CategoriesFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.DayEventFragment;
import com.zenvevia.amp.lib.schedule.DayEventFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventFragment;
import com.zenvevia.amp.lib.schedule.EventFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventManager_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment_MultipleDaysAdapter_Factory;
import com.zenvevia.amp.lib.schedule.ScheduleFragment;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsFragment;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.ShiftedCalendarFragment;
import com.zenvevia.amp.lib.schedule.ShiftedCalendarFragment_MembersInjector;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.score.RegisterUser_Factory;
import com.zenvevia.amp.lib.score.RegisterUser_MembersInjector;
import com.zenvevia.amp.lib.score.ScoreButtonManager;
import com.zenvevia.amp.lib.score.ScoreButtonManager_MembersInjector;
import com.zenvevia.amp.lib.score.ScorecardFragment;
import com.zenvevia.amp.lib.score.ScorecardFragment_MembersInjector;
import com.zenvevia.amp.lib.search.SearchActivity;
import com.zenvevia.amp.lib.search.SearchActivity_MembersInjector;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.slider.SlideMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.sn.AbstractProfileFragment;
import com.zenvevia.amp.lib.sn.PbnProfileFragment;
import com.zenvevia.amp.lib.sn.ProfilePostModFragment;
import com.zenvevia.amp.lib.sn.twitter.TwitterFragment;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity_MembersInjector;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService_Factory;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService_MembersInjector;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sponsor.SponsorService_Factory;
import com.zenvevia.amp.lib.sponsor.SponsorService_MembersInjector;
import com.zenvevia.amp.lib.subscriptions.FilterEventsFragment;
import com.zenvevia.amp.lib.subscriptions.FilterEventsFragment_MembersInjector;
import com.zenvevia.amp.lib.subscriptions.FilterEventsFragment_TopicArrayAdapter_Factory;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment_MembersInjector;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment_TopicArrayAdapter_Factory;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment_MembersInjector;
import com.zenvevia.amp.lib.survey.SurveyFragment;
import com.zenvevia.amp.lib.survey.SurveyFragment_MembersInjector;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer_MembersInjector;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.AbstractLoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.ContentSyncer_Factory;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.LoadingService_Factory;
import com.zenvevia.amp.lib.sync.LoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity_MembersInjector;
import com.zenvevia.amp.lib.tour.CustomTourFragment;
import com.zenvevia.amp.lib.tour.CustomTourFragment_CustomTourAdapter_Factory;
import com.zenvevia.amp.lib.tour.CustomTourFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.SocialTourIntroFragment;
import com.zenvevia.amp.lib.tour.SocialTourIntroFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment_SocialTourAdapter_Factory;
import com.zenvevia.amp.lib.tour.TourFragment;
import com.zenvevia.amp.lib.tour.TourFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.TourFragment_TourAdapter_Factory;
import com.zenvevia.amp.lib.tour.TourFragment_TourAdapter_MembersInjector;
import com.zenvevia.amp.lib.tour.TourMenuFragment;
import com.zenvevia.amp.lib.tour.TourMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.tour.TourMenuFragment_TourMenuAdapter_Factory;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zenvevia.amp.lib.tutorial.TutorialActivity_MembersInjector;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity_MembersInjector;
import com.zenvevia.amp.lib.weather.WeatherAlertService;
import com.zenvevia.amp.lib.weather.WeatherFragment;
import com.zenvevia.amp.lib.weather.WeatherFragment_MembersInjector;
import com.zenvevia.amp.lib.weather.WeatherFragment_WeatherActivityWeatherHelper_Factory;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.AmpWebViewClient_MembersInjector;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.PageFragment_MembersInjector;
import com.zenvevia.amp.lib.web.UrlFragment;
import com.zenvevia.amp.lib.web.UrlFragment_MembersInjector;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Component-scoped SyncCallableService. initialize wraps the module factory in DoubleCheck, so
   * the first get() builds it and each later get() on this component returns that same object.
   * LoadingActivity, the fragment activities, SubscribeFragment and the loading services built
   * here therefore share one instance.
   */
  private Provider<SyncCallableService> provideSyncCallableSvcProvider;

  /**
   * Component-scoped DownloadMessagesCallable, cached by DoubleCheck like the sync service above.
   * LoadingActivity, MainActivity, the fragment activities, SubscribeFragment and
   * PostLoadingService all receive the same object from this provider.
   */
  private Provider<DownloadMessagesCallable> provideDownloadMessageCallableProvider;

  /**
   * The parent graph. Application-level values such as navigation, location, events, headers, the
   * image loader and the content syncer are read from it at each injection, not cached here, so
   * each injection gets whatever the parent returns at that moment.
   */
  private ApplicationComponent applicationComponent;

  /**
   * Kept for the unscoped module methods reached through the proxy helpers: web view client, menu
   * adapter, image menu adapter and menu manager. Each of those calls goes back to the module,
   * because this class keeps no copy of their results.
   */
  private ActivityModule activityModule;

  /**
   * Lazy image loader source handed to targets in place of a loader. It asks the parent on every
   * get() and is not wrapped in DoubleCheck, so a target that stores it reads the loader only when
   * it actually uses it.
   */
  private com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader imageLoaderProvider;

  /**
   * Component-scoped MapController. mapController() and the BaseActivityHelper built through
   * injectBaseActivityHelper both read from this provider, so they see the same controller object.
   */
  private Provider<MapController> provideMapControllerProvider;

  /**
   * Component-scoped BaseActivityHelper. Each activity injected here gets this one helper, and
   * SearchActivity gets it twice, once for the AMPActivity field and once for its own.
   */
  private Provider<BaseActivityHelper> provideActivityHelperProvider;

  /**
   * Component-scoped CheckRevisionTask, injected into MainActivity and the AmpFragmentActivity
   * family. Activities injected through the same component share one task object.
   */
  private Provider<CheckRevisionTask> provideCheckRevisionTaskProvider;

  /**
   * Component-scoped PostLaunchTask. The fragment activities and MainActivity injected through
   * this component receive the same cached task.
   */
  private Provider<PostLaunchTask> providePostLaunchTaskProvider;

  /**
   * Component-scoped Activity from the module. The adapter factories receive it as their
   * constructor argument, so every adapter built by the getX methods is tied to this one Activity.
   */
  private Provider<Activity> activityProvider;

  /**
   * Component-scoped MapLifecycleHelper, returned by mapLifecycleHelper() and handed to
   * GoogleMapFragment. Several map fragments injected here share the one helper.
   */
  private Provider<MapLifecycleHelper> provideMapLifecycleHelperProvider;

  /**
   * Component-scoped adapter for DailyTabsFragment. DailyTabsFragments injected through this
   * component share one adapter, unlike the schedule fragments, which each get a fresh adapter
   * from getScheduleAdapter.
   */
  private Provider<DailyTabsFragment.ScheduleAdapter> provideScheduleAdapterProvider;

  /**
   * Component-scoped DirectionsPlugin, passed to each DirectionToolbarPlugin injected here.
   */
  private Provider<DirectionsPlugin> provideDirectionsPluginProvider;

  /**
   * Component-scoped MapSettings used by injectMapLifecycleHelper. Repeated helper injections
   * reuse the one settings object.
   */
  private Provider<MapSettings> provideMapSettingsProvider;

  /**
   * Component-scoped MapStateDelegate, injected into each MapLifecycleHelper passed to this
   * component.
   */
  private Provider<MapStateDelegate> provideMapStateDelegateProvider;

  /**
   * Component-scoped ChallengesDirectionsPlugin, given to ChallengesDirectionToolbarPlugin in
   * place of the regular DirectionsPlugin.
   */
  private Provider<ChallengesDirectionsPlugin> provideChallengesDirectionsPluginProvider;

  /**
   * Holds the weather helper given to WeatherFragment. It is declared with Object, so this class
   * never names the helper's type, and the value passes to WeatherFragment_MembersInjector
   * unchanged.
   */
  private Provider<Object> weatherActivityWeatherHelperProvider;

  /**
   * Private so that only Builder.build creates components, and build runs only after both the
   * module and the parent have been checked as set.
   */
  private DaggerActivityComponent(Builder builder) {  
    initialize(builder);
  }

  /**
   * Returns a new, empty Builder. Both activityModule and applicationComponent must be set on it
   * before build(), or build throws IllegalStateException.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Creates a new LoadingService on each call and runs injectLoadingService on it. Nothing is
   * cached, so each caller, such as LoadingActivity, CheckRevisionTask or the HomeActivity-based
   * activities, gets its own instance, each costing one ServiceToTableMap and two HostProvider
   * objects.
   */
  private LoadingService getLoadingService() {
    return injectLoadingService(
        LoadingService_Factory.newLoadingService());
  }

  /**
   * Builds a fresh MessageManager with the parent's navigation manager on each call.
   * BaseActivityHelper, NotificationActivity, MessageReceiver, PushListenerService and
   * PostLoadingService each hold separate managers, so state kept inside one is not seen by the
   * others.
   */
  private MessageManager getMessageManager() {
    return injectMessageManager(
        MessageManager_Factory.newMessageManager());
  }

  /**
   * Builds a new ContentSyncer with its own ServiceToTableMap and HttpAmpService. Its only caller
   * is injectEventManager, and the result is separate from the application-level syncer that
   * contentSyncer() returns.
   */
  private ContentSyncer getContentSyncer() {
    return injectContentSyncer(
        ContentSyncer_Factory.newContentSyncer());
  }

  /**
   * Creates a new SponsorService per call, with a fresh HostProvider plus the parent's navigation
   * manager and the lazy image loader. Most fragment and activity injectors call this, so each
   * injected target owns a separate sponsor service.
   */
  private SponsorService getSponsorService() {
    return injectSponsorService(
        SponsorService_Factory.newSponsorService());
  }

  /**
   * Creates a FriendFinderManager with its own HostProvider. Callers get distinct managers: for
   * example, one MapLifecycleHelper injection makes two of them, one inside the toolbar plugin and
   * one inside the friend finder plugin.
   */
  private FriendFinderManager getFriendFinderManager() {
    return injectFriendFinderManager(
        FriendFinderManager_Factory.newFriendFinderManager());
  }

  /**
   * Creates a new ParkingService with its own HostProvider and the parent's navigation manager,
   * used by the parking activity and the advanced parking map plugin.
   */
  private ParkingService getParkingService() {
    return injectParkingService(
        ParkingService_Factory.newParkingService());
  }

  /**
   * New RegisterUser per call, carrying its own HostProvider. ScorecardFragment and
   * ScoreButtonManager therefore hold different RegisterUser objects.
   */
  private RegisterUser getRegisterUser() {
    return injectRegisterUser(
        RegisterUser_Factory.newRegisterUser());
  }

  /**
   * Creates a new AdapterFormatter per call, each with its own BillingManager and the lazy image
   * loader. Each adapter, and the fragments that take a formatter directly, receive a distinct
   * formatter.
   */
  private AdapterFormatter getAdapterFormatter() {
    return injectAdapterFormatter(
        AdapterFormatter_Factory.newAdapterFormatter());
  }

  /**
   * Constructs the gallery adapter around the component's cached Activity, then sets its
   * AmpAdapter members and image loader. The first activityProvider.get() across the component
   * triggers the module's activity factory, and later adapters reuse that result.
   */
  private GalleryAdapter getGalleryAdapter() {
    return injectGalleryAdapter(
        GalleryAdapter_Factory.newGalleryAdapter(activityProvider.get()));
  }

  /**
   * Builds a StaggeredTileAdapter on the component's Activity and injects it. Each
   * StaggeredTileFragment gets its own adapter, with its own formatter and BillingManager.
   */
  private StaggeredTileAdapter getStaggeredTileAdapter() {
    return injectStaggeredTileAdapter(
        StaggeredTileAdapter_Factory.newStaggeredTileAdapter(activityProvider.get()));
  }

  /**
   * Creates a TourAdapter on the cached Activity and injects it. TourFragment, CustomTourFragment
   * and SocialTourMenuFragment each call this, so each gets its own adapter.
   */
  private TourFragment.TourAdapter getTourAdapter() {
    return injectTourAdapter(
        TourFragment_TourAdapter_Factory.newTourAdapter(activityProvider.get()));
  }

  /**
   * Builds the favoritable menu adapter on the component's Activity. injectFavoritableMenuAdapter
   * then adds the AmpAdapter members and the image loader provider.
   */
  private FavoritableMenuFragment.FavoritableMenuAdapter getFavoritableMenuAdapter() {
    return injectFavoritableMenuAdapter(
        FavoritableMenuFragment_FavoritableMenuAdapter_Factory.newFavoritableMenuAdapter(activityProvider.get()));
  }

  /**
   * Creates the challenge detail adapter on the cached Activity. It receives only the three
   * AmpAdapter members: header factory, web client and a fresh formatter.
   */
  private ChallengeDetailMenuAdapter getChallengeDetailMenuAdapter() {
    return injectChallengeDetailMenuAdapter(
        ChallengeDetailMenuAdapter_Factory.newChallengeDetailMenuAdapter(activityProvider.get()));
  }

  /**
   * Constructs the nearest-location list adapter on the component's Activity for
   * NearestLocationFragment, which receives a fresh one on each injection.
   */
  private NearestLocationFragment.NearestLocationAdapter getNearestLocationAdapter() {
    return injectNearestLocationAdapter(
        NearestLocationFragment_NearestLocationAdapter_Factory.newNearestLocationAdapter(activityProvider.get()));
  }

  /**
   * Builds the nearest-location menu adapter on the cached Activity. Only the AmpAdapter members
   * are set on it.
   */
  private NearestLocationMenuFragment.NearestLocationMenuAdapter getNearestLocationMenuAdapter() {
    return injectNearestLocationMenuAdapter(
        NearestLocationMenuFragment_NearestLocationMenuAdapter_Factory.newNearestLocationMenuAdapter(activityProvider.get()));
  }

  /**
   * The factory's result is typed as Object here. injectMessageAdapter casts it to AmpAdapter to
   * set members, so a factory result that is not an AmpAdapter fails with ClassCastException
   * during MessageInboxFragment injection.
   */
  private Object getMessageAdapter() {
    return injectMessageAdapter(
        MessageInboxFragment_MessageAdapter_Factory.newMessageAdapter(activityProvider.get()));
  }

  /**
   * New PostcardManager per call; its only injected member is the lazy image loader provider.
   */
  private PostcardManager getPostcardManager() {
    return injectPostcardManager(
        PostcardManager_Factory.newPostcardManager());
  }

  /**
   * Creates the multiple-days adapter on the cached Activity. Each MultipleDaysFragment injection
   * gets a new adapter with its own formatter.
   */
  private MultipleDaysFragment.MultipleDaysAdapter getMultipleDaysAdapter() {
    return injectMultipleDaysAdapter(
        MultipleDaysFragment_MultipleDaysAdapter_Factory.newMultipleDaysAdapter(activityProvider.get()));
  }

  /**
   * Fresh schedule adapter per call, constructed on the component's Activity and given the
   * parent's event service. AbstractScheduleFragment, DayEventFragment, ScheduleFragment and
   * ScheduleSearchResultsFragment each receive a distinct adapter this way.
   */
  private AbstractScheduleFragment.ScheduleAdapter getScheduleAdapter() {
    return injectScheduleAdapter(
        AbstractScheduleFragment_ScheduleAdapter_Factory.newScheduleAdapter(activityProvider.get()));
  }

  /**
   * Builds FilterRSSFragment's topic adapter on the cached Activity and returns it as Object.
   * injectTopicArrayAdapter casts it to AmpAdapter before setting members.
   */
  private Object getTopicArrayAdapter() {
    return injectTopicArrayAdapter(
        FilterRSSFragment_TopicArrayAdapter_Factory.newTopicArrayAdapter(activityProvider.get()));
  }

  /**
   * New FriendMarkers per call, holding only the lazy image loader provider. Each
   * FriendFinderPlugin gets its own markers object.
   */
  private FriendMarkers getFriendMarkers() {
    return injectFriendMarkers(
        FriendMarkers_Factory.newFriendMarkers());
  }

  /**
   * Creates a SponsorLoadingService whose injection creates its own SponsorService. Together with
   * the direct HostProvider that makes two HostProviders per call, and the sponsor service is
   * separate from the one PostLaunchTask gets directly.
   */
  private SponsorLoadingService getSponsorLoadingService() {
    return injectSponsorLoadingService(
        SponsorLoadingService_Factory.newSponsorLoadingService());
  }

  /**
   * Creates a PostLoadingService with a fresh MessageManager but the component-scoped sync and
   * download callables, so its callables match those the activities receive.
   */
  private PostLoadingService getPostLoadingService() {
    return injectPostLoadingService(
        PostLoadingService_Factory.newPostLoadingService());
  }

  /**
   * New LocationDelegate per call, given the parent's location manager by injectLocationDelegate.
   */
  private LocationDelegate getLocationDelegate() {
    return injectLocationDelegate(
        LocationDelegate_Factory.newLocationDelegate());
  }

  /**
   * Creates a fresh TourPlugin holding the parent's navigation manager.
   */
  private TourPlugin getTourPlugin() {
    return injectTourPlugin(
        TourPlugin_Factory.newTourPlugin());
  }

  /**
   * Fresh ToolbarPlugin per call; its injection creates a new FriendFinderManager, which is not
   * the one FriendFinderPlugin receives.
   */
  private ToolbarPlugin getToolbarPlugin() {
    return injectToolbarPlugin(
        ToolbarPlugin_Factory.newToolbarPlugin());
  }

  /**
   * New AdvancedParkingMapPlugin with its own ParkingService, built through getParkingService.
   */
  private AdvancedParkingMapPlugin getAdvancedParkingMapPlugin() {
    return injectAdvancedParkingMapPlugin(
        AdvancedParkingMapPlugin_Factory.newAdvancedParkingMapPlugin());
  }

  /**
   * Fresh FriendFinderPlugin per call, with its own FriendFinderManager and FriendMarkers.
   */
  private FriendFinderPlugin getFriendFinderPlugin() {
    return injectFriendFinderPlugin(
        FriendFinderPlugin_Factory.newFriendFinderPlugin());
  }

  /**
   * New CustomMapSource holding the parent's location manager. It is used by MyLocationDelegate
   * and by inject(CustomMapSource).
   */
  private CustomMapSource getCustomMapSource() {
    return injectCustomMapSource(
        CustomMapSource_Factory.newCustomMapSource());
  }

  /**
   * Creates a MyLocationDelegate with a fresh CustomMapSource and the lazy image loader.
   */
  private MyLocationDelegate getMyLocationDelegate() {
    return injectMyLocationDelegate(
        MyLocationDelegate_Factory.newMyLocationDelegate());
  }

  /**
   * New KmlPlugin per call with a fresh KmlUiManager.
   */
  private KmlPlugin getKmlPlugin() {
    return injectKmlPlugin(
        KmlPlugin_Factory.newKmlPlugin());
  }

  /**
   * Fresh MarkerCardPlugin carrying only the parent's navigation manager.
   */
  private MarkerCardPlugin getMarkerCardPlugin() {
    return injectMarkerCardPlugin(
        MarkerCardPlugin_Factory.newMarkerCardPlugin());
  }

  /**
   * Declared as Object because the event filter's adapter class is package-private.
   */
  private Object getFilterEventsTopicArrayAdapter() {
    // Reuses injectTopicArrayAdapter, the same routine as the RSS filter's adapter, because both
    // adapters are filled only through AmpAdapter's members. The instance is built on the
    // component's cached Activity.
    return injectTopicArrayAdapter(
        FilterEventsFragment_TopicArrayAdapter_Factory.newTopicArrayAdapter(activityProvider.get()));
  }

  /**
   * Creates the tour menu adapter on the cached Activity. TourMenuFragment gets a new one on each
   * injection.
   */
  private TourMenuFragment.TourMenuAdapter getTourMenuAdapter() {
    return injectTourMenuAdapter(
        TourMenuFragment_TourMenuAdapter_Factory.newTourMenuAdapter(activityProvider.get()));
  }

  /**
   * Builds SocialTourMenuFragment's adapter on the component's Activity. Only the AmpAdapter
   * members are set.
   */
  private SocialTourMenuFragment.SocialTourAdapter getSocialTourAdapter() {
    return injectSocialTourAdapter(
        SocialTourMenuFragment_SocialTourAdapter_Factory.newSocialTourAdapter(activityProvider.get()));
  }

  /**
   * Creates the custom tour adapter on the cached Activity. injectCustomTourAdapter sets the
   * AmpAdapter members and then the TourAdapter members, so it is treated as a TourAdapter
   * subtype.
   */
  private CustomTourFragment.CustomTourAdapter getCustomTourAdapter() {
    return injectCustomTourAdapter(
        CustomTourFragment_CustomTourAdapter_Factory.newCustomTourAdapter(activityProvider.get()));
  }

  /**
   * The unchecked warning covers the raw Provider cast on the weather helper factory at the end of
   * this method. Apart from that, each step only stores references or wraps factories.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Assigned first so the forwarding accessors and injectors can use it. The image loader
    // provider below captures builder.applicationComponent directly, which is the same reference.
    this.applicationComponent = builder.applicationComponent;
    // DoubleCheck.provider only wraps the factory: the module's method does not run until the
    // first get(), and after that the cached instance is returned for this component's lifetime.
    this.provideSyncCallableSvcProvider = DoubleCheck.provider(ActivityModule_ProvideSyncCallableSvcFactory.create(builder.activityModule));
    this.provideDownloadMessageCallableProvider = DoubleCheck.provider(ActivityModule_ProvideDownloadMessageCallableFactory.create(builder.activityModule));
    // Deliberately not wrapped in DoubleCheck, so each get() asks the parent again rather than
    // holding one loader per component.
    this.imageLoaderProvider = new com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader(builder.applicationComponent);
    // Stored for the proxy calls, which invoke module methods directly without a caching provider
    // in between.
    this.activityModule = builder.activityModule;
    this.provideMapControllerProvider = DoubleCheck.provider(ActivityModule_ProvideMapControllerFactory.create(builder.activityModule));
    this.provideActivityHelperProvider = DoubleCheck.provider(ActivityModule_ProvideActivityHelperFactory.create(builder.activityModule));
    this.provideCheckRevisionTaskProvider = DoubleCheck.provider(ActivityModule_ProvideCheckRevisionTaskFactory.create(builder.activityModule));
    this.providePostLaunchTaskProvider = DoubleCheck.provider(ActivityModule_ProvidePostLaunchTaskFactory.create(builder.activityModule));
    // Caching the Activity means every adapter constructed by this component is bound to the same
    // Activity object the module returned first.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.provideMapLifecycleHelperProvider = DoubleCheck.provider(ActivityModule_ProvideMapLifecycleHelperFactory.create(builder.activityModule));
    this.provideScheduleAdapterProvider = DoubleCheck.provider(ActivityModule_ProvideScheduleAdapterFactory.create(builder.activityModule));
    this.provideDirectionsPluginProvider = DoubleCheck.provider(ActivityModule_ProvideDirectionsPluginFactory.create(builder.activityModule));
    this.provideMapSettingsProvider = DoubleCheck.provider(ActivityModule_ProvideMapSettingsFactory.create(builder.activityModule));
    this.provideMapStateDelegateProvider = DoubleCheck.provider(ActivityModule_ProvideMapStateDelegateFactory.create(builder.activityModule));
    this.provideChallengesDirectionsPluginProvider = DoubleCheck.provider(ActivityModule_ProvideChallengesDirectionsPluginFactory.create(builder.activityModule));
    // One alert helper per component, so the weather fragments of one activity share what was last shown.
    this.weatherActivityWeatherHelperProvider = DoubleCheck.provider((Provider) WeatherFragment_WeatherActivityWeatherHelper_Factory.create());
  }

  @Override
  public AbstractContentSyncer contentSyncer() {
  // Forwards to the parent. checkNotNull throws NullPointerException with this message if the
  // parent returns null, so callers of this component never receive a null syncer.
  return Preconditions.checkNotNull(applicationComponent.contentSyncer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public NavigationManager navigationManager() {
  // Returns the parent's navigation manager, checked for null. The many injectors that set a
  // navigation field make this same call at injection time.
  return Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ImageLoader imageLoader() {
  // Fetches the loader from the parent immediately, unlike imageLoaderProvider, which defers the
  // lookup until a target calls get().
  return Preconditions.checkNotNull(applicationComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AmpLocationManager locationManager() {
  // Parent's location manager with a null check. Map, schedule, tour and weather targets read the
  // same source when they are injected.
  return Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public EventService eventService() {
  // Forwards the parent's event service with a null check. The calendar, schedule, subscription
  // and navigation injectors also read this source.
  return Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public HeaderFactory getHeaderFactory() {
  // Returns the parent's header factory, checked for null. Fragments and adapters receive the
  // header factory from the same call.
  return Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StaticHeaderManager getStaticHeaderManager() {
  // Parent's static header manager, null-checked like the other forwarding accessors.
  return Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void inject(LoadingActivity loadingActivity) {
    // Java picks the overload by the argument's static type. A LoadingActivity held as a plain
    // Activity reaches the empty inject(Activity) instead and gets no members.
    injectLoadingActivity(loadingActivity);
  }

  @Override
  public void inject(NotificationActivity notificationActivity) {
    // Injects one fresh MessageManager. It is separate from the one inside BaseActivityHelper, so
    // the two do not share state.
    injectNotificationActivity(notificationActivity);
  }

  @Override
  public void inject(HeaderFactory headerFactory) {
    // Sets the header factory passed in by the caller; the parent's getHeaderFactory() result is
    // injected elsewhere and is not touched here.
    injectHeaderFactory(headerFactory);
  }

  @Override
  public void inject(RegisterUser registerUser) {
    // Lets an externally created RegisterUser receive its own HostProvider, as getRegisterUser
    // does for instances built here.
    injectRegisterUser(registerUser);
  }

  @Override
  public void inject(MessageManager messageManager) {
    injectMessageManager(messageManager);
  }

  @Override
  public void inject(EventManager eventManager) {
    // Gives the EventManager a fresh ContentSyncer, not the parent's syncer.
    injectEventManager(eventManager);
  }

  @Override
  public void inject(DownloadMessagesCallable downloadMessagesCallable) {
    injectDownloadMessagesCallable(downloadMessagesCallable);
  }

  @Override
  public void inject(FriendMarkers friendMarkers) {
    injectFriendMarkers(friendMarkers);
  }

  @Override
  public void inject(AbstractLoadingService abstractLoadingService) {
    // Sets only the three AbstractLoadingService members. A LoadingService passed with this static
    // type misses its own event service and second host provider.
    injectAbstractLoadingService(abstractLoadingService);
  }

  @Override
  public void inject(SyncCallableService syncCallableService) {
    injectSyncCallableService(syncCallableService);
  }

  @Override
  public void inject(LoadingService loadingService) {
    // Runs the full two-level LoadingService injection on the caller's instance.
    injectLoadingService(loadingService);
  }

  @Override
  public void inject(SendLocationService sendLocationService) {
    injectSendLocationService(sendLocationService);
  }

  @Override
  public void inject(AmpImageDownloader ampImageDownloader) {
    injectAmpImageDownloader(ampImageDownloader);
  }

  @Override
  public void inject(SubmitFormTask submitFormTask) {
    injectSubmitFormTask(submitFormTask);
  }

  @Override
  public void inject(LibraryApplication libraryApplication) {
    // Sets only the application's injected navigation manager, taken from the parent.
    injectLibraryApplication(libraryApplication);
  }

  @Override
  public void inject(MessageReceiver messageReceiver) {
    injectMessageReceiver(messageReceiver);
  }

  @Override
  public void inject(FriendFinderService friendFinderService) {
    injectFriendFinderService(friendFinderService);
  }

  @Override
  public void inject(AmpLocationManager ampLocationManager) {
    injectAmpLocationManager(ampLocationManager);
  }

  @Override
  public void inject(CheckRevisionTask checkRevisionTask) {
    injectCheckRevisionTask(checkRevisionTask);
  }

  @Override
  public void inject(ParkingService parkingService) {
    injectParkingService(parkingService);
  }

  @Override
  public void inject(CustomMapSource customMapSource) {
    injectCustomMapSource(customMapSource);
  }

  @Override
  public void inject(AdapterFormatter adapterFormatter) {
    injectAdapterFormatter(adapterFormatter);
  }

  @Override
  public void inject(AbstractContentSyncer abstractContentSyncer) {
    // Fills only the abstract syncer's two members, each a new object.
    injectAbstractContentSyncer(abstractContentSyncer);
  }

  @Override
  public void inject(NavigationManagerImpl navigationManagerImpl) {
    injectNavigationManagerImpl(navigationManagerImpl);
  }

  @Override
  public void inject(SponsorService sponsorService) {
    injectSponsorService(sponsorService);
  }

  @Override
  public void inject(InitializeBeacons initializeBeacons) {
    injectInitializeBeacons(initializeBeacons);
  }

  @Override
  public void inject(PushListenerService pushListenerService) {
    injectPushListenerService(pushListenerService);
  }

  @Override
  public void inject(ImageFinder imageFinder) {
    injectImageFinder(imageFinder);
  }

  @Override
  public void inject(ImageManager imageManager) {
    injectImageManager(imageManager);
  }

  @Override
  public MapController mapController() {
    // Returns the component-scoped controller, the same object that BaseActivityHelper receives.
    return provideMapControllerProvider.get();
  }

  @Override
  public MapLifecycleHelper mapLifecycleHelper() {
    // Returns the cached module-built helper. Members are set on a MapLifecycleHelper only when it
    // is passed to inject(MapLifecycleHelper).
    return provideMapLifecycleHelperProvider.get();
  }

  @Override
  public void inject(AmpFragmentActivity ampFragmentActivity) {
    // An AmpFragmentActivity also receives HomeActivity's three members first, inside
    // injectAmpFragmentActivity.
    injectAmpFragmentActivity(ampFragmentActivity);
  }

  @Override
  public void inject(AMPListActivity aMPListActivity) {
    injectAMPListActivity(aMPListActivity);
  }

  @Override
  public void inject(AMPActivity aMPActivity) {
    // Sets only the helper. Subclasses such as TutorialActivity or SearchActivity need their own
    // overload, reached through their static type, to get their extra members.
    injectAMPActivity(aMPActivity);
  }

  @Override
  public void inject(AmpMapActivity ampMapActivity) {
    injectAmpMapActivity(ampMapActivity);
  }

  @Override
  public void inject(LocationsActivity locationsActivity) {
    injectLocationsActivity(locationsActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    // MainActivity gets HomeActivity's members plus its own; passed as HomeActivity it would get
    // only the first three.
    injectMainActivity(mainActivity);
  }

    
    
    @Override
    public void inject(HomeActivity activity) {  
        // The imported HomeActivity. MainActivity and the fragment-activity family are injected
        // with HomeActivity's injector as well, so any of them held as HomeActivity reaches this
        // overload and gets only the service manager, loading service and navigation manager.
        injectHomeActivity(activity);
    }
    
    /**
     * This HomeActivity is the one in the home package, not the imported
     * com.zenvevia.amp.lib.HomeActivity, so the two overloads share a simple name. A caller holding
     * the other class's type reaches the overload above instead.
     */
    @Override
    public void inject(com.zenvevia.amp.lib.home.HomeActivity activity) {  
        injectHomeActivity2(activity);  
    }
    
    @Override
    public void inject(AbstractParkingMapActivity activity) {  
        // Runs the AmpMapActivity chain and then adds the parking service. A parking activity held
        // as AmpMapActivity would miss the parking service.
        injectAbstractParkingMapActivity(activity);
    }
    
    @Override
    public void inject(TileMapActivity activity) {  
        // Sets the helper plus a fresh sponsor service.
        injectTileMapActivity(activity);
    }
    
    @Override
    public void inject(AMPExpandableListActivity activity) {  
        injectAMPExpandableListActivity(activity);
    }
    
    @Override
    public void inject(NotificationActivity2 activity) {  
        injectNotificationActivity2(activity);
    }
    
    @Override
    public void inject(TutorialActivity activity) {  
        injectTutorialActivity(activity);
    }
    
    @Override
    public void inject(ToggleMenuActivity activity) {  
        injectToggleMenuActivity(activity);
    }
    
    @Override
    public void inject(FullScreenSponsorActivity activity) {  
        injectFullScreenSponsorActivity(activity);
    }
    
    @Override
    public void inject(QrCaptureActivity activity) {  
        injectQrCaptureActivity(activity);
    }
    
    @Override
    public void inject(AppDomainAccessManagementActivity activity) {  
        injectAppDomainAccessManagementActivity(activity);
    }
    
    @Override
    public void inject(AmpFragment fragment) {  
        // Sets only the six AmpFragment members. A subclass fragment held as AmpFragment misses
        // its own members, since overloads are chosen at compile time.
        injectAmpFragment(fragment);
    }
    
    @Override
    public void inject(ScorecardFragment fragment) {  
        injectScorecardFragment(fragment);
    }
    
    @Override
    public void inject(AbstractProfileFragment fragment) {  
        injectAbstractProfileFragment(fragment);
    }
    
    @Override
    public void inject(CalendarFragment fragment) {  
        injectCalendarFragment(fragment);
    }
    
    @Override
    public void inject(GridMenuFragment fragment) {  
        injectGridMenuFragment(fragment);
    }
    
    @Override
    public void inject(ArMapFragment fragment) {  
        injectArMapFragment(fragment);
    }
    
    @Override
    public void inject(GalleryFragment fragment) {  
        injectGalleryFragment(fragment);
    }
    
    @Override
    public void inject(PageFragment fragment) {  
        injectPageFragment(fragment);
    }
    
    @Override
    public void inject(LocalRssFragment fragment) {  
        injectLocalRssFragment(fragment);
    }
    
    @Override
    public void inject(EventFragment fragment) {  
        injectEventFragment(fragment);
    }
    
    @Override
    public void inject(StaggeredTileFragment fragment) {  
        injectStaggeredTileFragment(fragment);
    }
    
    @Override
    public void inject(AbstractMenuFragment fragment) {  
        // Fills AmpListFragment's and AbstractMenuFragment's members. Menu subclasses need their
        // own overload for their extra fields.
        injectAbstractMenuFragment(fragment);
    }
    
    @Override
    public void inject(TourFragment fragment) {  
        injectTourFragment(fragment);
    }
    
    @Override
    public void inject(LocalRssMenuFragment fragment) {  
        injectLocalRssMenuFragment(fragment);
    }
    
    @Override
    public void inject(RotatingImageMenuFragment fragment) {  
        injectRotatingImageMenuFragment(fragment);
    }
    
    @Override
    public void inject(SubscribeFragment fragment) {  
        injectSubscribeFragment(fragment);
    }
    
    @Override
    public void inject(UrlFragment fragment) {  
        injectUrlFragment(fragment);
    }
    
    @Override
    public void inject(MenuFragment fragment) {  
        injectMenuFragment(fragment);
    }
    
    @Override
    public void inject(FavoritableMenuFragment fragment) {  
        injectFavoritableMenuFragment(fragment);
    }
    
    @Override
    public void inject(ChallengeInstructionsFragment fragment) {  
        injectChallengeInstructionsFragment(fragment);
    }
    
    @Override
    public void inject(ChallengeObjectiveDetailFragment fragment) {  
        injectChallengeObjectiveDetailFragment(fragment);
    }
    
    @Override
    public void inject(ChallengeObjectiveTriviaListFragment fragment) {  
        injectChallengeObjectiveTriviaListFragment(fragment);
    }
    
    @Override
    public void inject(FriendFinderFragment fragment) {  
        injectFriendFinderFragment(fragment);
    }
    
    @Override
    public void inject(AccordionMenuFragment fragment) {  
        injectAccordionMenuFragment(fragment);
    }
    
    @Override
    public void inject(NearestLocationFragment fragment) {  
        injectNearestLocationFragment(fragment);
    }
    
    @Override
    public void inject(NearestLocationMenuFragment fragment) {  
        injectNearestLocationMenuFragment(fragment);
    }
    
    @Override
    public void inject(SlideMenuFragment fragment) {  
        injectSlideMenuFragment(fragment);
    }
    
    @Override
    public void inject(GoogleMapFragment fragment) {  
        injectGoogleMapFragment(fragment);
    }
    
    @Override
    public void inject(MessageInboxFragment fragment) {  
        injectMessageInboxFragment(fragment);
    }
    
    @Override
    public void inject(PostcardFragment fragment) {  
        injectPostcardFragment(fragment);
    }
    
    @Override
    public void inject(AmpExpandableListFragment fragment) {  
        injectAmpExpandableListFragment(fragment);
    }
    
    @Override
    public void inject(TwitterFragment fragment) {  
        injectTwitterFragment(fragment);
    }
    
    @Override
    public void inject(AmpListFragment fragment) {  
        injectAmpListFragment(fragment);
    }
    
    @Override
    public void inject(MultipleDaysFragment fragment) {  
        injectMultipleDaysFragment(fragment);
    }
    
    @Override
    public void inject(PbnProfileFragment fragment) {  
        injectPbnProfileFragment(fragment);
    }
    
    @Override
    public void inject(ProfilePostModFragment fragment) {  
        injectProfilePostModFragment(fragment);
    }
    
    @Override
    public void inject(AbstractScheduleFragment fragment) {  
        injectAbstractScheduleFragment(fragment);
    }
    
    @Override
    public void inject(DayEventFragment fragment) {  
        injectDayEventFragment(fragment);
    }
    
    @Override
    public void inject(ScheduleFragment fragment) {  
        injectScheduleFragment(fragment);
    }
    
    @Override
    public void inject(MixedMenuFragment fragment) {  
        injectMixedMenuFragment(fragment);
    }
    
    @Override
    public void inject(DailyTabsFragment fragment) {  
        injectDailyTabsFragment(fragment);
    }
    
    @Override
    public void inject(DataCollectionFragment fragment) {  
        injectDataCollectionFragment(fragment);
    }
    
    @Override
    public void inject(SurveyFragment fragment) {  
        injectSurveyFragment(fragment);
    }
    
    @Override
    public void inject(ToggleMenuFragment fragment) {  
        injectToggleMenuFragment(fragment);
    }
    
    @Override
    public void inject(ChallengeCompletionFragment fragment) {  
        injectChallengeCompletionFragment(fragment);
    }
    
    @Override
    public void inject(FilterRSSFragment fragment) {  
        injectFilterRSSFragment(fragment);
    }
    
    @Override
    public void inject(CarouselMenuFragment fragment) {  
        injectCarouselMenuFragment(fragment);
    }
    
    @Override
    public void inject(NavigationMenuFragment fragment) {  
        injectNavigationMenuFragment(fragment);
    }
    
    @Override
    public void inject(MenuManager manager) {  
        // Sets the static header manager from the parent.
        injectMenuManager(manager);
    }
    
    @Override
    public void inject(AmpMapView view) {  
        injectAmpMapView(view);
    }
    
    @Override
    public void inject(MapStateDelegate delegate) {  
        injectMapStateDelegate(delegate);
    }
    
    @Override
    public void inject(ChallengeObjectiveMenuAdapter adapter) {  
        injectChallengeObjectiveMenuAdapter(adapter);
    }
    
    @Override
    public void inject(AdvancedParkingMapPlugin plugin) {  
        injectAdvancedParkingMapPlugin(plugin);
    }
    
    @Override
    public void inject(LocationDelegate delegate) {  
        injectLocationDelegate(delegate);
    }
    
    @Override
    public void inject(KindleMapController controller) {  
        injectKindleMapController(controller);
    }
    
    @Override
    public void inject(FriendFinderPlugin plugin) {  
        injectFriendFinderPlugin(plugin);
    }
    
    @Override
    public void inject(DirectionToolbarPlugin plugin) {  
        injectDirectionToolbarPlugin(plugin);
    }
    
    @Override
    public void inject(StaticHeaderManager manager) {  
        injectStaticHeaderManager(manager);
    }
    
    @Override
    public void inject(AmpAdapter adapter) {  
        injectAmpAdapter(adapter);
    }
    
    @Override
    public void inject(ImageMenuAdapter adapter) {  
        injectImageMenuAdapter(adapter);
    }
    
    @Override
    public void inject(TourFragment.TourAdapter adapter) {  
        // Sets AmpAdapter's members and then the TourAdapter's location and navigation managers.
        injectTourAdapter(adapter);  
    }
    
    @Override
    public void inject(AbstractTileAdapter adapter) {  
        injectAbstractTileAdapter(adapter);
    }
    
    @Override
    public void inject(GalleryAdapter adapter) {  
        injectGalleryAdapter(adapter);
    }
    
    @Override
    public void inject(PostLaunchTask task) {  
        injectPostLaunchTask(task);
    }
    
    @Override
    public void inject(BaseActivityHelper helper) {  
        injectBaseActivityHelper(helper);
    }
    
    @Override
    public void inject(AmpWebViewClient client) {  
        injectAmpWebViewClient(client);
    }
    
    @Override
    public void inject(MapLifecycleHelper helper) {  
        // Injects the caller's helper with a full set of map plugins, each created fresh except
        // the cached settings and state delegate.
        injectMapLifecycleHelper(helper);
    }
    
    @Override
    public void inject(KmlPlugin plugin) {  
        injectKmlPlugin(plugin);
    }
    
    @Override
    public void inject(TourPlugin plugin) {  
        injectTourPlugin(plugin);
    }
    
    @Override
    public void inject(MarkerCardPlugin plugin) {  
        injectMarkerCardPlugin(plugin);
    }
    
    @Override
    public void inject(MyLocationDelegate delegate) {  
        injectMyLocationDelegate(delegate);
    }
    
    @Override
    public void inject(ToolbarPlugin plugin) {  
        injectToolbarPlugin(plugin);
    }
    
    @Override
    public void inject(ChallengesDirectionToolbarPlugin plugin) {  
        injectChallengesDirectionToolbarPlugin(plugin);
    }
    
    @Override
    public void inject(ParkingMapView view) {  
        injectParkingMapView(view);
    }
    
    @Override
    public void inject(DailyTabsFragment.ScheduleAdapter adapter) {  
        // DailyTabsFragment's adapter type; the injection path goes through
        // injectScheduleAdapter2.
        injectScheduleAdapter2(adapter);
    }
    
    
    /**
     * Sets AbstractLoadingService's members first, then LoadingService's own. Each class's host
     * provider field receives a separate new HostProvider, so one call creates one
     * ServiceToTableMap and two HostProviders. The callable service is the component-scoped one.
     */
    private LoadingService injectLoadingService(LoadingService instance) {  
        AbstractLoadingService_MembersInjector.injectServiceToTableMap(
                instance, new ServiceToTableMap());
        
        AbstractLoadingService_MembersInjector.injectHostProvider(
                instance, new HostProvider());
        
        AbstractLoadingService_MembersInjector.injectCallableSvc(instance,
                provideSyncCallableSvcProvider.get());
        
        // If the parent returns a null event service, checkNotNull throws here. The three members
        // above are already set and the two below are not.
        LoadingService_MembersInjector.injectEventSvc(instance, 
                Preconditions.checkNotNull(applicationComponent.eventService(), 
                "Cannot return null from a non-@Nullable component method"));
        
        // A second, separate HostProvider for LoadingService's own field; it is a different object
        // from the one set on the AbstractLoadingService field above.
        LoadingService_MembersInjector.injectHostProvider(instance, 
                new HostProvider());
        
        return instance;
    }
    
    /**
     * Each injection creates one ServiceManager, BillingManager and SubmitStartupValues plus a
     * LoadingService. Counting the two inside the LoadingService, a LoadingActivity injection
     * makes three HostProviders. The two callables come from the scoped providers and match those
     * given to other activities of this component.
     */
    private LoadingActivity injectLoadingActivity(LoadingActivity instance) {  
        LoadingActivity_MembersInjector.injectServiceManager(instance, 
                new ServiceManager());
        
        LoadingActivity_MembersInjector.injectMLocationManager(instance, 
                Preconditions.checkNotNull(applicationComponent.locationManager(), 
                "Cannot return null from a non-@Nullable component method"));
        
        LoadingActivity_MembersInjector.injectNavManager(instance, 
                Preconditions.checkNotNull(applicationComponent.navigationManager(), 
                "Cannot return null from a non-@Nullable component method"));
        
        // A new LoadingService per activity; it is not shared with CheckRevisionTask's or the
        // HomeActivity family's loading services.
        LoadingActivity_MembersInjector.injectLoadingService(instance, 
                getLoadingService());
        
        LoadingActivity_MembersInjector.injectHostProvider(instance, 
                new HostProvider());
        
        LoadingActivity_MembersInjector.injectBillingManager(instance, 
                new BillingManager());
        
        LoadingActivity_MembersInjector.injectCallableSvc(instance, 
                provideSyncCallableSvcProvider.get());
        
        LoadingActivity_MembersInjector.injectDownloadMessageCallable(instance, 
                provideDownloadMessageCallableProvider.get());
         
        // Both the lazy provider and, below, a loader fetched right now are injected. A null
        // loader from the parent fails this injection at the direct fetch, while the provider
        // would only fail when get() is called.
        LoadingActivity_MembersInjector.injectProviderForImageLoader(
                instance, imageLoaderProvider);
        
        LoadingActivity_MembersInjector.injectImageLoader(instance, 
                Preconditions.checkNotNull(applicationComponent.imageLoader(), 
                "Cannot return null from a non-@Nullable component method"));
        
        LoadingActivity_MembersInjector.injectSubmitValues(instance, 
                new SubmitStartupValues());
        
        return instance;
    }
    
    /**
     * MessageManager carries a single injected member, the navigation manager, read from the
     * parent with a null check.
     */
    private MessageManager injectMessageManager(MessageManager instance) {  
        MessageManager_MembersInjector.injectNavManager(instance, 
                Preconditions.checkNotNull(applicationComponent.navigationManager(), 
                "Cannot return null from a non-@Nullable component method"));
        
        return instance;
    }
    
    /**
     * The activity receives a fresh MessageManager built by getMessageManager; it does not share
     * the one held by BaseActivityHelper.
     */
    private NotificationActivity injectNotificationActivity(
            NotificationActivity instance) {
        
        
        NotificationActivity_MembersInjector.injectMessageManager(
                instance, getMessageManager());
        
        return instance;
    }
    
    /**
     * The web client comes straight from the module through the proxy, with no caching in this
     * class, so repeated HeaderFactory injections call the module each time.
     */
    private HeaderFactory injectHeaderFactory(HeaderFactory instance) {  
        HeaderFactory_MembersInjector.injectWebClient(
                instance, 
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
        
        HeaderFactory_MembersInjector.injectProviderForImageLoader(
                instance, imageLoaderProvider);
        
        HeaderFactory_MembersInjector.injectNavManager(instance, 
                Preconditions.checkNotNull(applicationComponent.navigationManager(), 
                "Cannot return null from a non-@Nullable component method"));
        
        return instance;
    }
    
    /**
     * One new HostProvider per RegisterUser; nothing else is injected.
     */
    private RegisterUser injectRegisterUser(RegisterUser instance) {  
        RegisterUser_MembersInjector.injectHostProvider(instance, 
                new HostProvider());
        
        return instance;
    }
    
    /**
     * Uses only AbstractContentSyncer's injector. ContentSyncer gets the same two fresh members as
     * injectAbstractContentSyncer: a ServiceToTableMap and an HttpAmpService.
     */
    private ContentSyncer injectContentSyncer(ContentSyncer instance) {  
        AbstractContentSyncer_MembersInjector.injectServiceToTableMap(instance, 
                new ServiceToTableMap());
        
        AbstractContentSyncer_MembersInjector.injectHttpAmpService(instance, 
                new HttpAmpService());
        
        return instance;
    }

  /**
   * Gives the manager a fresh HostProvider, a fresh Factory and a ContentSyncer built through
   * getContentSyncer, which is separate from the parent's contentSyncer().
   */
  private EventManager injectEventManager(EventManager instance) {
    EventManager_MembersInjector.injectHostProvider(instance, new HostProvider());
    EventManager_MembersInjector.injectFactory(instance, new Factory());
    EventManager_MembersInjector.injectSyncer(instance, getContentSyncer());
    return instance;
  }

  /**
   * Sets a fresh host provider and a fresh MessageManager on the callable. It is separate from the
   * scoped DownloadMessagesCallable that the module supplies to activities.
   */
  private DownloadMessagesCallable injectDownloadMessagesCallable(DownloadMessagesCallable instance) {
    DownloadMessagesCallable_MembersInjector.injectHostProvider(instance, new HostProvider());
    DownloadMessagesCallable_MembersInjector.injectMessageManager(instance, getMessageManager());
    return instance;
  }

  /**
   * Only the lazy image loader provider is set, so the markers read the loader on demand.
   */
  private FriendMarkers injectFriendMarkers(FriendMarkers instance) {
    FriendMarkers_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    return instance;
  }

  /**
   * The same first three steps as injectLoadingService. Only these are set when a loading service
   * reaches the abstract overload.
   */
  private AbstractLoadingService injectAbstractLoadingService(AbstractLoadingService instance) {
    AbstractLoadingService_MembersInjector.injectServiceToTableMap(instance, new ServiceToTableMap());  
    AbstractLoadingService_MembersInjector.injectHostProvider(instance, new HostProvider());
    AbstractLoadingService_MembersInjector.injectCallableSvc(instance, provideSyncCallableSvcProvider.get());
    return instance;
  }

  /**
   * Uses the parent's content syncer, null-checked, not a ContentSyncer built here by
   * getContentSyncer.
   */
  private SyncCallableService injectSyncCallableService(SyncCallableService instance) {
    SyncCallableService_MembersInjector.injectContentSyncer(instance, Preconditions.checkNotNull(applicationComponent.contentSyncer(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the parent's location manager; a null from the parent aborts with NullPointerException.
   */
  private SendLocationService injectSendLocationService(SendLocationService instance) {
    SendLocationService_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each downloader gets its own new HttpAmpService.
   */
  private AmpImageDownloader injectAmpImageDownloader(AmpImageDownloader instance) {
    AmpImageDownloader_MembersInjector.injectHttpAmpService(instance, new HttpAmpService());
    return instance;
  }

  /**
   * The task's host member receives a new HostProvider on each injection.
   */
  private SubmitFormTask injectSubmitFormTask(SubmitFormTask instance) {
    SubmitFormTask_MembersInjector.injectHost(instance, new HostProvider());
    return instance;
  }

  /**
   * The application object's navigation field receives the parent's navigation manager.
   */
  private LibraryApplication injectLibraryApplication(LibraryApplication instance) {
    LibraryApplication_MembersInjector.injectInjectedNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * New HostProvider and new MessageManager per receiver injection.
   */
  private MessageReceiver injectMessageReceiver(MessageReceiver instance) {
    MessageReceiver_MembersInjector.injectHostProvider(instance, new HostProvider());
    MessageReceiver_MembersInjector.injectMessageManager(instance, getMessageManager());
    return instance;
  }

  /**
   * Location manager from the parent, plus a new HostProvider.
   */
  private FriendFinderService injectFriendFinderService(FriendFinderService instance) {
    FriendFinderService_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    FriendFinderService_MembersInjector.injectHostProvider(instance, new HostProvider());
    return instance;
  }

  /**
   * Sets only a fresh HostProvider on the location manager passed in.
   */
  private AmpLocationManager injectAmpLocationManager(AmpLocationManager instance) {
    AmpLocationManager_MembersInjector.injectHostProvider(instance, new HostProvider());
    return instance;
  }

  /**
   * The task gets a new LoadingService, separate from the ones given to activities.
   */
  private CheckRevisionTask injectCheckRevisionTask(CheckRevisionTask instance) {
    CheckRevisionTask_MembersInjector.injectLoadingService(instance, getLoadingService());
    return instance;
  }

  /**
   * Fresh HostProvider and the parent's navigation manager, the same two values getParkingService
   * gives new instances.
   */
  private ParkingService injectParkingService(ParkingService instance) {
    ParkingService_MembersInjector.injectHostProvider(instance, new HostProvider());
    ParkingService_MembersInjector.injectInjectedNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only the parent's location manager is injected.
   */
  private CustomMapSource injectCustomMapSource(CustomMapSource instance) {
    CustomMapSource_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the lazy image loader and a new BillingManager. Each formatter built by
   * getAdapterFormatter therefore has its own billing manager.
   */
  private AdapterFormatter injectAdapterFormatter(AdapterFormatter instance) {
    AdapterFormatter_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AdapterFormatter_MembersInjector.injectBillingManager(instance, new BillingManager());
    return instance;
  }

  /**
   * Both members are new objects per call.
   */
  private AbstractContentSyncer injectAbstractContentSyncer(AbstractContentSyncer instance) {
    AbstractContentSyncer_MembersInjector.injectServiceToTableMap(instance, new ServiceToTableMap());
    AbstractContentSyncer_MembersInjector.injectHttpAmpService(instance, new HttpAmpService());
    return instance;
  }

  /**
   * Event service from the parent, plus a new BillingManager and a new HostProvider.
   */
  private NavigationManagerImpl injectNavigationManagerImpl(NavigationManagerImpl instance) {
    NavigationManagerImpl_MembersInjector.injectEventSvc(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    NavigationManagerImpl_MembersInjector.injectBillingManager(instance, new BillingManager());
    NavigationManagerImpl_MembersInjector.injectHostProvider(instance, new HostProvider());
    return instance;
  }

  /**
   * Three members: a new HostProvider, the parent's navigation manager and the lazy image loader
   * provider.
   */
  private SponsorService injectSponsorService(SponsorService instance) {
    SponsorService_MembersInjector.injectHostProvider(instance, new HostProvider());
    SponsorService_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    SponsorService_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    return instance;
  }

  /**
   * Sets the parent's navigation manager on the beacon initializer.
   */
  private InitializeBeacons injectInitializeBeacons(InitializeBeacons instance) {
    InitializeBeacons_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A fresh MessageManager and the parent's navigation manager.
   */
  private PushListenerService injectPushListenerService(PushListenerService instance) {
    PushListenerService_MembersInjector.injectMessageManager(instance, getMessageManager());
    PushListenerService_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each ImageFinder gets its own HttpAmpService.
   */
  private ImageFinder injectImageFinder(ImageFinder instance) {
    ImageFinder_MembersInjector.injectHttpAmpService(instance, new HttpAmpService());
    return instance;
  }

  /**
   * Same single member as ImageFinder: a new HttpAmpService.
   */
  private ImageManager injectImageManager(ImageManager instance) {
    ImageManager_MembersInjector.injectHttpAmpService(instance, new HttpAmpService());
    return instance;
  }

  /**
   * Sets HomeActivity's members first, then AmpFragmentActivity's own. One call creates two
   * ServiceManagers, one BillingManager, one Factory and four HostProviders: two inside the
   * LoadingService, one inside the SponsorService and one direct. The helper, revision task,
   * post-launch task and both callables are the component-scoped instances.
   */
  private AmpFragmentActivity injectAmpFragmentActivity(AmpFragmentActivity instance) {
    HomeActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    HomeActivity_MembersInjector.injectLoadingService(instance, getLoadingService());
    HomeActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    // A second, separate ServiceManager for AmpFragmentActivity's own field, distinct from the one
    // HomeActivity's injector set above.
    AmpFragmentActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    AmpFragmentActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragmentActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    AmpFragmentActivity_MembersInjector.injectCheckRevisionTask(instance, provideCheckRevisionTaskProvider.get());
    AmpFragmentActivity_MembersInjector.injectPostTask(instance, providePostLaunchTaskProvider.get());
    AmpFragmentActivity_MembersInjector.injectCallableSvc(instance, provideSyncCallableSvcProvider.get());
    AmpFragmentActivity_MembersInjector.injectDownloadMessageCallable(instance, provideDownloadMessageCallableProvider.get());
    AmpFragmentActivity_MembersInjector.injectHostProvider(instance, new HostProvider());
    AmpFragmentActivity_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpFragmentActivity_MembersInjector.injectMLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragmentActivity_MembersInjector.injectFactory(instance, new Factory());
    return instance;
  }

  /**
   * A fresh ServiceManager and the scoped helper.
   */
  private AMPListActivity injectAMPListActivity(AMPListActivity instance) {
    AMPListActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    AMPListActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    return instance;
  }

  /**
   * Only the scoped helper is set.
   */
  private AMPActivity injectAMPActivity(AMPActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    return instance;
  }

  /**
   * A single fresh HostProvider is the manager's only member here.
   */
  private FriendFinderManager injectFriendFinderManager(FriendFinderManager instance) {
    FriendFinderManager_MembersInjector.injectHostProvider(instance, new HostProvider());
    return instance;
  }

  /**
   * Sets AMPActivity's helper first, so this activity takes the AMPActivity chain; then location,
   * a new FriendFinderManager and a new HostProvider.
   */
  private AmpMapActivity injectAmpMapActivity(AmpMapActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    AmpMapActivity_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpMapActivity_MembersInjector.injectFfManager(instance, getFriendFinderManager());
    AmpMapActivity_MembersInjector.injectHostProvider(instance, new HostProvider());
    return instance;
  }

  /**
   * AMPListActivity's two members first, then a menu adapter from the module (called directly, not
   * cached) and the parent's navigation manager.
   */
  private LocationsActivity injectLocationsActivity(LocationsActivity instance) {
    AMPListActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    AMPListActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    LocationsActivity_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    LocationsActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * HomeActivity's three members, then MainActivity's own. The parent's navigation manager is read
   * twice, once for each class's field. One injection creates four HostProviders: two in the
   * LoadingService, one in the SponsorService and one direct.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    HomeActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    HomeActivity_MembersInjector.injectLoadingService(instance, getLoadingService());
    HomeActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    MainActivity_MembersInjector.injectCheckRevisionTask(instance, provideCheckRevisionTaskProvider.get());
    MainActivity_MembersInjector.injectPostLaunchTask(instance, providePostLaunchTaskProvider.get());
    MainActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    MainActivity_MembersInjector.injectCallableSvc(instance, provideSyncCallableSvcProvider.get());
    MainActivity_MembersInjector.injectDownloadMessageCallable(instance, provideDownloadMessageCallableProvider.get());
    MainActivity_MembersInjector.injectHostProvider(instance, new HostProvider());
    MainActivity_MembersInjector.injectBillingManager(instance, new BillingManager());
    MainActivity_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    MainActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectFactory(instance, new Factory());
    return instance;
  }

  /**
   * The imported HomeActivity's three members: a fresh ServiceManager, a fresh LoadingService and
   * the navigation manager.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    HomeActivity_MembersInjector.injectLoadingService(instance, getLoadingService());
    HomeActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Injects com.zenvevia.amp.lib.home.HomeActivity, a different class from the HomeActivity imported
   * above despite the same simple name. It takes the helper through AMPActivity's injector, not
   * the HomeActivity injectors.
   */
  private com.zenvevia.amp.lib.home.HomeActivity injectHomeActivity2(com.zenvevia.amp.lib.home.HomeActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    // Uses the home package's own injector, so the navigation manager goes into that class's
    // field, not the imported HomeActivity's.
    com.zenvevia.amp.lib.home.HomeActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpMapActivity chain (helper, location, fresh FriendFinderManager, HostProvider) followed
   * by a fresh ParkingService. That makes two HostProviders per call, one direct and one inside
   * the ParkingService.
   */
  private AbstractParkingMapActivity injectAbstractParkingMapActivity(AbstractParkingMapActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    AmpMapActivity_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpMapActivity_MembersInjector.injectFfManager(instance, getFriendFinderManager());
    AmpMapActivity_MembersInjector.injectHostProvider(instance, new HostProvider());
    AbstractParkingMapActivity_MembersInjector.injectParkingService(instance, getParkingService());
    return instance;
  }

  /**
   * The helper plus a fresh SponsorService, which carries its own HostProvider.
   */
  private TileMapActivity injectTileMapActivity(TileMapActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    TileMapActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    return instance;
  }

  /**
   * Only the scoped helper.
   */
  private AMPExpandableListActivity injectAMPExpandableListActivity(AMPExpandableListActivity instance) {
    AMPExpandableListActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    return instance;
  }

  /**
   * Only the navigation manager from the parent.
   */
  private NotificationActivity2 injectNotificationActivity2(NotificationActivity2 instance) {
    NotificationActivity2_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The helper through AMPActivity's injector, then the navigation manager.
   */
  private TutorialActivity injectTutorialActivity(TutorialActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    TutorialActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Runs the same HomeActivity and AmpFragmentActivity steps as injectAmpFragmentActivity, so it
   * receives two ServiceManagers and four HostProviders per call; ToggleMenuActivity adds no
   * members of its own here.
   */
  private ToggleMenuActivity injectToggleMenuActivity(ToggleMenuActivity instance) {
    HomeActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    HomeActivity_MembersInjector.injectLoadingService(instance, getLoadingService());
    HomeActivity_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragmentActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    AmpFragmentActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragmentActivity_MembersInjector.injectHelper(
        instance, provideActivityHelperProvider.get());
    AmpFragmentActivity_MembersInjector.injectCheckRevisionTask(
        instance, provideCheckRevisionTaskProvider.get());
    AmpFragmentActivity_MembersInjector.injectPostTask(
        instance, providePostLaunchTaskProvider.get());
    AmpFragmentActivity_MembersInjector.injectCallableSvc(
        instance, provideSyncCallableSvcProvider.get());
    AmpFragmentActivity_MembersInjector.injectDownloadMessageCallable(
        instance, provideDownloadMessageCallableProvider.get());
    AmpFragmentActivity_MembersInjector.injectHostProvider(instance, new HostProvider());
    AmpFragmentActivity_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpFragmentActivity_MembersInjector.injectMLocationManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.locationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragmentActivity_MembersInjector.injectFactory(instance, new Factory());
    return instance;
  }

  /**
   * The navigation manager first, then a fresh SponsorService.
   */
  private FullScreenSponsorActivity injectFullScreenSponsorActivity(
      FullScreenSponsorActivity instance) {
    FullScreenSponsorActivity_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    FullScreenSponsorActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    return instance;
  }

  /**
   * Only the navigation manager.
   */
  private QrCaptureActivity injectQrCaptureActivity(QrCaptureActivity instance) {
    QrCaptureActivity_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The full AmpFragmentActivity chain, then its own event manager member, which receives the
   * parent's eventService() value.
   */
  private AppDomainAccessManagementActivity injectAppDomainAccessManagementActivity(
      AppDomainAccessManagementActivity instance) {
    HomeActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    HomeActivity_MembersInjector.injectLoadingService(instance, getLoadingService());
    HomeActivity_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragmentActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    AmpFragmentActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragmentActivity_MembersInjector.injectHelper(
        instance, provideActivityHelperProvider.get());
    AmpFragmentActivity_MembersInjector.injectCheckRevisionTask(
        instance, provideCheckRevisionTaskProvider.get());
    AmpFragmentActivity_MembersInjector.injectPostTask(
        instance, providePostLaunchTaskProvider.get());
    AmpFragmentActivity_MembersInjector.injectCallableSvc(
        instance, provideSyncCallableSvcProvider.get());
    AmpFragmentActivity_MembersInjector.injectDownloadMessageCallable(
        instance, provideDownloadMessageCallableProvider.get());
    AmpFragmentActivity_MembersInjector.injectHostProvider(instance, new HostProvider());
    AmpFragmentActivity_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpFragmentActivity_MembersInjector.injectMLocationManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.locationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragmentActivity_MembersInjector.injectFactory(instance, new Factory());
    AppDomainAccessManagementActivity_MembersInjector.injectEventManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.eventService(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The six AmpFragment members: a fresh SponsorService, the lazy image loader, the header
   * factory, the static header manager, a web client from the module and the navigation manager.
   * Many fragment injectors below begin with these same six calls.
   */
  private AmpFragment injectAmpFragment(AmpFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    // Called through the module proxy on each injection. Whether fragments share one web client
    // depends on what the module returns, since this class keeps none.
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpFragment six, then a new HostProvider and a fresh RegisterUser with its own. One call
   * creates three HostProviders: the sponsor service's, the fragment's and the RegisterUser's.
   */
  private ScorecardFragment injectScorecardFragment(ScorecardFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    ScorecardFragment_MembersInjector.injectHostProvider(instance, new HostProvider());
    ScorecardFragment_MembersInjector.injectRegisterUser(instance, getRegisterUser());
    return instance;
  }

  /**
   * Only the AmpFragment six; this class adds no members here.
   */
  private AbstractProfileFragment injectAbstractProfileFragment(
      AbstractProfileFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpFragment six, then the parent's event service. ShiftedCalendarFragment reuses this
   * injector and adds its own event service.
   */
  private CalendarFragment injectCalendarFragment(CalendarFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    CalendarFragment_MembersInjector.injectEventSvc(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.eventService(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * After the AmpFragment six, the image menu adapter comes from the module directly and a new
   * BillingManager is added.
   */
  private GridMenuFragment injectGridMenuFragment(GridMenuFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    GridMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideImageMenuAdapterFactory.proxyProvideImageMenuAdapter(activityModule));
    GridMenuFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    return instance;
  }

  /**
   * The AmpFragment six, then the parent's location manager.
   */
  private ArMapFragment injectArMapFragment(ArMapFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    ArMapFragment_MembersInjector.injectLocMan(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.locationManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The three AmpAdapter members (header factory, module web client, fresh formatter), then the
   * gallery's own lazy image loader.
   */
  private GalleryAdapter injectGalleryAdapter(GalleryAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    GalleryAdapter_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    return instance;
  }

  /**
   * Each gallery fragment gets a new adapter from getGalleryAdapter, built on the component's
   * cached Activity.
   */
  private GalleryFragment injectGalleryFragment(GalleryFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    GalleryFragment_MembersInjector.injectAdapter(instance, getGalleryAdapter());
    return instance;
  }

  /**
   * The AmpFragment six, then a menu manager taken directly from the module. LocalRssFragment,
   * EventFragment and SocialTourIntroFragment reuse this PageFragment step.
   */
  private PageFragment injectPageFragment(PageFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    PageFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    return instance;
  }

  /**
   * The PageFragment chain, then its own image loader field. It receives the same
   * imageLoaderProvider object that AmpFragment's field already holds.
   */
  private LocalRssFragment injectLocalRssFragment(LocalRssFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    PageFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    LocalRssFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    return instance;
  }

  /**
   * PageFragment chain plus the parent's event service.
   */
  private EventFragment injectEventFragment(EventFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    PageFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    EventFragment_MembersInjector.injectEventSvc(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.eventService(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpAdapter three, then AbstractTileAdapter's BillingManager. Each call builds two
   * BillingManagers, one inside the formatter and one direct.
   */
  private StaggeredTileAdapter injectStaggeredTileAdapter(StaggeredTileAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    AbstractTileAdapter_MembersInjector.injectBillingManager(instance, new BillingManager());
    return instance;
  }

  /**
   * The AmpFragment six, a menu manager from the module and a fresh staggered adapter built on the
   * cached Activity.
   */
  private StaggeredTileFragment injectStaggeredTileFragment(StaggeredTileFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    StaggeredTileFragment_MembersInjector.injectMenuManager(
        instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    StaggeredTileFragment_MembersInjector.injectAdapter(instance, getStaggeredTileAdapter());
    return instance;
  }

  /**
   * AmpListFragment's six members (fresh SponsorService and BillingManager, static header, header
   * factory, navigation, fresh Factory), then AbstractMenuFragment's four. The header factory and
   * static header manager are fetched twice, once for each class's fields.
   */
  private AbstractMenuFragment injectAbstractMenuFragment(AbstractMenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(
        instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(
        instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpAdapter three, then TourAdapter's location and navigation managers from the parent.
   * CustomTourAdapter repeats these five steps.
   */
  private TourFragment.TourAdapter injectTourAdapter(TourFragment.TourAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    TourFragment_TourAdapter_MembersInjector.injectLocationManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.locationManager(),
            "Cannot return null from a non-@Nullable component method"));
    TourFragment_TourAdapter_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AbstractMenuFragment chain, then a fresh TourAdapter. The fragment ends up holding both
   * the module's menu adapter and its own tour adapter.
   */
  private TourFragment injectTourFragment(TourFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(
        instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(
        instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    TourFragment_MembersInjector.injectAdapter(instance, getTourAdapter());
    return instance;
  }

  /**
   * The AbstractMenuFragment chain plus a new HostProvider, so one call makes two HostProviders,
   * counting the sponsor service's.
   */
  private LocalRssMenuFragment injectLocalRssMenuFragment(LocalRssMenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(
        instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(
        instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    LocalRssMenuFragment_MembersInjector.injectHostProvider(instance, new HostProvider());
    return instance;
  }

  /**
   * The menu chain plus its own image loader field, which gets the same provider object as the
   * others.
   */
  private RotatingImageMenuFragment injectRotatingImageMenuFragment(
      RotatingImageMenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(
        instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(
        instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    RotatingImageMenuFragment_MembersInjector.injectProviderForImageLoader(
        instance, imageLoaderProvider);
    return instance;
  }

  /**
   * The menu chain, then a fresh HostProvider, the event service and the two component-scoped
   * callables, so the subscription screen uses the same sync objects as the activities.
   */
  private SubscribeFragment injectSubscribeFragment(SubscribeFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(
        instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(
        instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    SubscribeFragment_MembersInjector.injectHostProvider(instance, new HostProvider());
    SubscribeFragment_MembersInjector.injectEventSvc(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.eventService(),
            "Cannot return null from a non-@Nullable component method"));
    SubscribeFragment_MembersInjector.injectCallableSvc(
        instance, provideSyncCallableSvcProvider.get());
    SubscribeFragment_MembersInjector.injectDownloadMessageCallable(
        instance, provideDownloadMessageCallableProvider.get());
    return instance;
  }

  /**
   * The AmpFragment six, then UrlFragment's own web client. The module is called twice, so the two
   * fields hold one object only if the module returns the same instance.
   */
  private UrlFragment injectUrlFragment(UrlFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    UrlFragment_MembersInjector.injectWebViewClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    return instance;
  }

  /**
   * The AbstractMenuFragment chain, then MenuFragment's navigation field, giving two reads of the
   * navigation manager per call.
   */
  private MenuFragment injectMenuFragment(MenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(
        instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(
        instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(),
            "Cannot return null from a non-@Nullable component method"));
    MenuFragment_MembersInjector.injectNavManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.navigationManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpAdapter three, then the adapter's own lazy image loader.
   */
  private FavoritableMenuFragment.FavoritableMenuAdapter injectFavoritableMenuAdapter(
      FavoritableMenuFragment.FavoritableMenuAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(),
            "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(
        instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    FavoritableMenuFragment_FavoritableMenuAdapter_MembersInjector.injectProviderForImageLoader(
        instance, imageLoaderProvider);
    return instance;
  }

    /**
     * The MenuFragment chain, then a fresh favoritable adapter and its navigation field. The
     * navigation manager is read three times per call, once for each of AmpListFragment's,
     * MenuFragment's and this class's fields.
     */
    private FavoritableMenuFragment injectFavoritableMenuFragment(FavoritableMenuFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        AbstractMenuFragment_MembersInjector.injectAdapter(instance,
                ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
        AbstractMenuFragment_MembersInjector.injectMenuManager(instance,
                ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
        AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        MenuFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        FavoritableMenuFragment_MembersInjector.injectAdapter(instance, getFavoritableMenuAdapter());
        FavoritableMenuFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * The AmpFragment six, then the fragment's own web client, image loader provider and a new
     * Factory. The module web client is requested twice and the image loader provider is set
     * twice.
     */
    private ChallengeInstructionsFragment injectChallengeInstructionsFragment(
        ChallengeInstructionsFragment instance) {
        AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        AmpFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectWebViewClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        ChallengeInstructionsFragment_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        ChallengeInstructionsFragment_MembersInjector
            .injectProviderForImageLoader(instance, imageLoaderProvider);
        ChallengeInstructionsFragment_MembersInjector.injectFactory(instance, new Factory());
        return instance;
    }

    /**
     * Only the AmpAdapter three; the formatter is new per adapter.
     */
    private ChallengeDetailMenuAdapter injectChallengeDetailMenuAdapter(
        ChallengeDetailMenuAdapter instance) {
        AmpAdapter_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpAdapter_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
        return instance;
    }

    /**
     * The AmpFragment six, then a second web client from the module, a fresh detail adapter built
     * on the cached Activity and a new Factory.
     */
    private ChallengeObjectiveDetailFragment injectChallengeObjectiveDetailFragment(
        ChallengeObjectiveDetailFragment instance) {
        AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        AmpFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectWebViewClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        ChallengeObjectiveDetailFragment_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        ChallengeObjectiveDetailFragment_MembersInjector.injectAdapter(instance,
                getChallengeDetailMenuAdapter());
        ChallengeObjectiveDetailFragment_MembersInjector.injectFactory(instance, new Factory());
        return instance;
    }

    /**
     * Only the AmpFragment six.
     */
    private ChallengeObjectiveTriviaListFragment injectChallengeObjectiveTriviaListFragment(
        ChallengeObjectiveTriviaListFragment instance) {
        AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        AmpFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectWebViewClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * AmpListFragment's six without the menu members, then location, a fresh FriendFinderManager,
     * a new HostProvider and a second navigation field. One call creates three HostProviders: the
     * sponsor service's, the manager's and the direct one.
     */
    private FriendFinderFragment injectFriendFinderFragment(FriendFinderFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        FriendFinderFragment_MembersInjector.injectMLocationManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.locationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        FriendFinderFragment_MembersInjector.injectFfManager(instance, getFriendFinderManager());
        FriendFinderFragment_MembersInjector.injectHostProvider(instance, new HostProvider());
        FriendFinderFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * AmpExpandableListFragment's three members (BillingManager, static header, navigation), then
     * the accordion's menu manager from the module, a header factory, a second static header
     * manager, a fresh formatter and the lazy image loader.
     */
    private AccordionMenuFragment injectAccordionMenuFragment(AccordionMenuFragment instance) {
        AmpExpandableListFragment_MembersInjector.injectBillingManager(instance,
                new BillingManager());
        AmpExpandableListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpExpandableListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AccordionMenuFragment_MembersInjector.injectMenuManager(instance,
                ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
        AccordionMenuFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AccordionMenuFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AccordionMenuFragment_MembersInjector.injectFormatter(instance, getAdapterFormatter());
        AccordionMenuFragment_MembersInjector
            .injectProviderForImageLoader(instance, imageLoaderProvider);
        return instance;
    }

    /**
     * Only the AmpAdapter three.
     */
    private NearestLocationFragment.NearestLocationAdapter injectNearestLocationAdapter(
        NearestLocationFragment.NearestLocationAdapter instance) {
        AmpAdapter_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpAdapter_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
        return instance;
    }

    /**
     * The AbstractMenuFragment chain, then a fresh nearest-location adapter, the parent's location
     * manager and a second navigation field.
     */
    private NearestLocationFragment injectNearestLocationFragment(NearestLocationFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        AbstractMenuFragment_MembersInjector.injectAdapter(instance,
                ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
        AbstractMenuFragment_MembersInjector.injectMenuManager(instance,
                ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
        AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        NearestLocationFragment_MembersInjector.injectAdapter(instance, getNearestLocationAdapter());
        NearestLocationFragment_MembersInjector.injectLocationManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.locationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        NearestLocationFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Only the AmpAdapter three.
     */
    private NearestLocationMenuFragment.NearestLocationMenuAdapter injectNearestLocationMenuAdapter(
        NearestLocationMenuFragment.NearestLocationMenuAdapter instance) {
        AmpAdapter_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpAdapter_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
        return instance;
    }

    /**
     * The AbstractMenuFragment chain, a fresh menu adapter built on the cached Activity, and the
     * navigation manager a second time.
     */
    private NearestLocationMenuFragment injectNearestLocationMenuFragment(
        NearestLocationMenuFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        AbstractMenuFragment_MembersInjector.injectAdapter(instance,
                ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
        AbstractMenuFragment_MembersInjector.injectMenuManager(instance,
                ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
        AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        NearestLocationMenuFragment_MembersInjector
            .injectAdapter(instance, getNearestLocationMenuAdapter());
        NearestLocationMenuFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * AmpListFragment's six, then a second navigation field and the lazy image loader.
     */
    private SlideMenuFragment injectSlideMenuFragment(SlideMenuFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        SlideMenuFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        SlideMenuFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        return instance;
    }

    /**
     * The AmpFragment six, then the component-scoped MapLifecycleHelper, so map fragments injected
     * here share one helper.
     */
    private GoogleMapFragment injectGoogleMapFragment(GoogleMapFragment instance) {
        AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        AmpFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectWebViewClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        GoogleMapFragment_MembersInjector
            .injectLifecycleHelper(instance, provideMapLifecycleHelperProvider.get());
        return instance;
    }

  // The message adapter is provided as Object; it is injected as an AmpAdapter.
  private Object injectMessageAdapter(Object messageAdapter) {
    // Throws ClassCastException if the factory returned something other than an AmpAdapter; no
    // member has been set at that point.
    AmpAdapter adapter = (AmpAdapter) messageAdapter;
    AmpAdapter_MembersInjector.injectHeaderFactory(adapter, Preconditions.checkNotNull(
        applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(adapter, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(adapter, getAdapterFormatter());
    return messageAdapter;
  }

  /**
   * The AbstractMenuFragment chain, then a fresh MessageManager, a fresh message adapter and a
   * separate fresh formatter. One call therefore makes two AdapterFormatters and three
   * BillingManagers: the fragment's own and one inside each formatter.
   */
  private MessageInboxFragment injectMessageInboxFragment(MessageInboxFragment messageInboxFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(messageInboxFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(messageInboxFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(messageInboxFragment, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(messageInboxFragment, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(messageInboxFragment, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    MessageInboxFragment_MembersInjector.injectMessageManager(messageInboxFragment, getMessageManager());
    MessageInboxFragment_MembersInjector.injectAdapter(messageInboxFragment, getMessageAdapter());
    MessageInboxFragment_MembersInjector.injectFormatter(messageInboxFragment, getAdapterFormatter());
    return messageInboxFragment;
  }

  /**
   * Only the lazy image loader is set.
   */
  private PostcardManager injectPostcardManager(PostcardManager postcardManager) {
    PostcardManager_MembersInjector.injectProviderForImageLoader(postcardManager, imageLoaderProvider );
    return postcardManager;
  }

  /**
   * The AmpFragment six, then a fresh PostcardManager.
   */
  private PostcardFragment injectPostcardFragment(PostcardFragment postcardFragment) {
    AmpFragment_MembersInjector.injectSponsorService(postcardFragment, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(postcardFragment, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(postcardFragment, Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(postcardFragment, Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(postcardFragment, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(postcardFragment, Preconditions.checkNotNull(
            applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));

    PostcardFragment_MembersInjector.injectPostcardManager(postcardFragment, getPostcardManager());
    return postcardFragment;
  }

  /**
   * The three AmpExpandableListFragment members: a new BillingManager, the static header manager
   * and the navigation manager.
   */
  private AmpExpandableListFragment injectAmpExpandableListFragment(AmpExpandableListFragment ampExpandableListFragment) {
    AmpExpandableListFragment_MembersInjector.injectBillingManager(ampExpandableListFragment, new BillingManager());
    AmpExpandableListFragment_MembersInjector.injectStaticHeaderManager(ampExpandableListFragment, Preconditions.checkNotNull(
        applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpExpandableListFragment_MembersInjector.injectNavManager(ampExpandableListFragment, Preconditions.checkNotNull(
        applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));

    return ampExpandableListFragment;
  }

  /**
   * Only AmpListFragment's six, the same steps as injectAmpListFragment.
   */
  private TwitterFragment injectTwitterFragment(TwitterFragment twitterFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(twitterFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(twitterFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(twitterFragment, Preconditions.checkNotNull(
        applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));

    AmpListFragment_MembersInjector.injectHeaderFactory(twitterFragment, Preconditions.checkNotNull(
        applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(twitterFragment, Preconditions.checkNotNull(
        applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(twitterFragment, new Factory());
    return twitterFragment;
  }

  /**
   * The six AmpListFragment members; a fresh SponsorService, BillingManager and Factory per call.
   */
  private AmpListFragment injectAmpListFragment(AmpListFragment ampListFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(ampListFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(ampListFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(ampListFragment, Preconditions.checkNotNull(
        applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(ampListFragment, Preconditions.checkNotNull(
        applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(ampListFragment, Preconditions.checkNotNull(
        applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(ampListFragment, new Factory());
    return ampListFragment;
  }

  /**
   * Only the AmpAdapter three.
   */
  private MultipleDaysFragment.MultipleDaysAdapter injectMultipleDaysAdapter(MultipleDaysFragment.MultipleDaysAdapter multipleDaysAdapter) {
    AmpAdapter_MembersInjector.injectHeaderFactory(multipleDaysAdapter, Preconditions.checkNotNull(
        applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(multipleDaysAdapter, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(multipleDaysAdapter, getAdapterFormatter());
    return multipleDaysAdapter;
  }

  /**
   * AmpListFragment's six, then its own event service, a fresh adapter, and second static header
   * and header factory fields. The parent's static header manager and header factory are each read
   * twice per call.
   */
  private MultipleDaysFragment injectMultipleDaysFragment(MultipleDaysFragment multipleDaysFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(multipleDaysFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(multipleDaysFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));

    AmpListFragment_MembersInjector.injectHeaderFactory(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(multipleDaysFragment, new Factory());
    MultipleDaysFragment_MembersInjector.injectEventSvc(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(),
          "Cannot return null from a non-@Nullable component method"));

    MultipleDaysFragment_MembersInjector.injectAdapter(multipleDaysFragment, getMultipleDaysAdapter());
    MultipleDaysFragment_MembersInjector.injectStaticHEaderManager(multipleDaysFragment,
          Preconditions.checkNotNull(
                applicationComponent.getStaticHeaderManager(),
                "Cannot return null from a non-@Nullable component method"));

    MultipleDaysFragment_MembersInjector.injectHeaderFactory(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(),
          "Cannot return null from a non-@Nullable component method"));
    return multipleDaysFragment;
  }

  /**
   * Only the AmpFragment six.
   */
  private PbnProfileFragment injectPbnProfileFragment(PbnProfileFragment pbnProfileFragment) {
    AmpFragment_MembersInjector.injectSponsorService(pbnProfileFragment, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(pbnProfileFragment, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(pbnProfileFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(pbnProfileFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(pbnProfileFragment, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(pbnProfileFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return pbnProfileFragment;
  }

  /**
   * Only the AmpFragment six, like the profile fragment above.
   */
  private ProfilePostModFragment injectProfilePostModFragment(ProfilePostModFragment profilePostModFragment) {
    AmpFragment_MembersInjector.injectSponsorService(profilePostModFragment, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(profilePostModFragment, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(profilePostModFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(profilePostModFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(profilePostModFragment, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(profilePostModFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return profilePostModFragment;
  }

  /**
   * The AmpAdapter three, then AbstractScheduleAdapter's event service. injectScheduleAdapter2
   * repeats these four steps for DailyTabsFragment's adapter type.
   */
  private AbstractScheduleFragment.ScheduleAdapter injectScheduleAdapter(AbstractScheduleFragment.ScheduleAdapter scheduleAdapter) {
    AmpAdapter_MembersInjector.injectHeaderFactory(scheduleAdapter, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(scheduleAdapter, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(scheduleAdapter, getAdapterFormatter());
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(scheduleAdapter, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    return scheduleAdapter;
  }

  /**
   * AmpListFragment's six, then AbstractScheduleFragment's five: event service, a fresh schedule
   * adapter, the module's menu adapter as the bookmark adapter, a second static header manager and
   * the location manager.
   */
  private AbstractScheduleFragment injectAbstractScheduleFragment(AbstractScheduleFragment abstractScheduleFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(abstractScheduleFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(abstractScheduleFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(abstractScheduleFragment, new Factory());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));

    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(abstractScheduleFragment, getScheduleAdapter());
    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(abstractScheduleFragment, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(abstractScheduleFragment, Preconditions.checkNotNull(
            applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return abstractScheduleFragment;
  }

  /**
   * The AbstractScheduleFragment chain, then DayEventFragment's own event service, so the parent's
   * eventService() is read twice per call.
   */
  private DayEventFragment injectDayEventFragment(DayEventFragment dayEventFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(dayEventFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(dayEventFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(dayEventFragment, new Factory());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(dayEventFragment, getScheduleAdapter());
    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(dayEventFragment, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));

    DayEventFragment_MembersInjector.injectEventSvc(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    return dayEventFragment;
  }

  /**
   * The AbstractScheduleFragment chain with nothing of its own; a ScheduleFragment and an
   * AbstractScheduleFragment get the same steps.
   */
  private ScheduleFragment injectScheduleFragment(ScheduleFragment scheduleFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(scheduleFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(scheduleFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(scheduleFragment, new Factory());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(scheduleFragment, getScheduleAdapter());

    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(scheduleFragment, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return scheduleFragment;
  }

  /**
   * The AbstractMenuFragment chain, then its own navigation manager and event service from the
   * parent.
   */
  private MixedMenuFragment injectMixedMenuFragment(MixedMenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    MixedMenuFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    MixedMenuFragment_MembersInjector.injectEventService(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AbstractMenuFragment chain, event service, and the component-scoped schedule adapter. Two
   * DailyTabsFragments injected through one component end up with the same adapter object.
   */
  private DailyTabsFragment injectDailyTabsFragment(DailyTabsFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    DailyTabsFragment_MembersInjector.injectEventSvc(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    DailyTabsFragment_MembersInjector.injectScheduleAdapter(instance, provideScheduleAdapterProvider.get());
    return instance;
  }

  /**
   * The AmpFragment six, then a menu manager straight from the module.
   */
  private DataCollectionFragment injectDataCollectionFragment(DataCollectionFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    DataCollectionFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    return instance;
  }

  /**
   * AmpListFragment's six, then the module's menu adapter and a fresh HostProvider. Without
   * AbstractMenuFragment's steps, only SurveyFragment's own adapter field is filled.
   */
  private SurveyFragment injectSurveyFragment(SurveyFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    SurveyFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    SurveyFragment_MembersInjector.injectHostProvider(instance, new HostProvider());
    return instance;
  }

  /**
   * The AmpFragment six, then the navigation manager and getSponsorService again. The two sponsor
   * fields receive two different SponsorService objects.
   */
  private ToggleMenuFragment injectToggleMenuFragment(ToggleMenuFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    ToggleMenuFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    ToggleMenuFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    return instance;
  }

  /**
   * The AmpFragment six, then a second web client from the module, the image loader provider again
   * and a new Factory.
   */
  private ChallengeCompletionFragment injectChallengeCompletionFragment(
      ChallengeCompletionFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    ChallengeCompletionFragment_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    ChallengeCompletionFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    ChallengeCompletionFragment_MembersInjector.injectFactory(instance, new Factory());
    return instance;
  }

  // The topic adapter is passed untyped; its injected members live on AmpAdapter.
  private Object injectTopicArrayAdapter(Object instance) {
    // Throws ClassCastException if the adapter is not an AmpAdapter. Both the RSS and the events
    // filter adapters pass through here.
    AmpAdapter adapter = (AmpAdapter) instance;
    AmpAdapter_MembersInjector.injectHeaderFactory(adapter, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(adapter, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(adapter, getAdapterFormatter());
    return instance;
  }

  /**
   * The AbstractMenuFragment chain, then the topic adapter from getTopicArrayAdapter and the lazy
   * image loader.
   */
  private FilterRSSFragment injectFilterRSSFragment(FilterRSSFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    FilterRSSFragment_MembersInjector.injectListAdapter(instance, getTopicArrayAdapter());
    FilterRSSFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    return instance;
  }

  /**
   * The AbstractMenuFragment chain plus a second navigation field.
   */
  private CarouselMenuFragment injectCarouselMenuFragment(CarouselMenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    CarouselMenuFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpFragment six, then a menu manager from the module.
   */
  private NavigationMenuFragment injectNavigationMenuFragment(NavigationMenuFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    NavigationMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    return instance;
  }

  /**
   * Only the static header manager, from the parent.
   */
  private MenuManager injectMenuManager(MenuManager instance) {
    MenuManager_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only the navigation manager; ParkingMapView repeats this step before its own.
   */
  private AmpMapView injectAmpMapView(AmpMapView instance) {
    AmpMapView_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The parent's location manager and a new GpsMapDebugPlugin per call.
   */
  private MapStateDelegate injectMapStateDelegate(MapStateDelegate instance) {
    MapStateDelegate_MembersInjector.injectLm(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    MapStateDelegate_MembersInjector.injectDebugPlugin(instance, new GpsMapDebugPlugin());
    return instance;
  }

  /**
   * Only the navigation manager.
   */
  private ChallengeObjectiveMenuAdapter injectChallengeObjectiveMenuAdapter(
      ChallengeObjectiveMenuAdapter instance) {
    ChallengeObjectiveMenuAdapter_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A fresh ParkingService, carrying its own HostProvider, and the parent's navigation manager.
   */
  private AdvancedParkingMapPlugin injectAdvancedParkingMapPlugin(
      AdvancedParkingMapPlugin instance) {
    AdvancedParkingMapPlugin_MembersInjector.injectParkingService(instance, getParkingService());
    AdvancedParkingMapPlugin_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only the parent's location manager.
   */
  private LocationDelegate injectLocationDelegate(LocationDelegate instance) {
    LocationDelegate_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void inject(final HandleTags target) {
  }

  @Override
  public void inject(final AnalyticsHolder target) {
  }

  /**
   * Only the parent's location manager.
   */
  private KindleMapController injectKindleMapController(KindleMapController instance) {
    KindleMapController_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A fresh FriendFinderManager and fresh FriendMarkers per plugin.
   */
  private FriendFinderPlugin injectFriendFinderPlugin(FriendFinderPlugin instance) {
    FriendFinderPlugin_MembersInjector.injectFfManager(instance, getFriendFinderManager());
    FriendFinderPlugin_MembersInjector.injectFriendMarkers(instance, getFriendMarkers());
    return instance;
  }

  /**
   * ToolbarPlugin's three members first, then DirectionToolbarPlugin's location manager (a second
   * read of the parent's) and the component-scoped DirectionsPlugin.
   */
  private DirectionToolbarPlugin injectDirectionToolbarPlugin(DirectionToolbarPlugin instance) {
    ToolbarPlugin_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    ToolbarPlugin_MembersInjector.injectFfManager(instance, getFriendFinderManager());
    ToolbarPlugin_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    DirectionToolbarPlugin_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    DirectionToolbarPlugin_MembersInjector.injectDirectionsPlugin(instance, provideDirectionsPluginProvider.get());
    return instance;
  }

  /**
   * The lazy image loader and the navigation manager.
   */
  private StaticHeaderManager injectStaticHeaderManager(StaticHeaderManager instance) {
    StaticHeaderManager_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    StaticHeaderManager_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void inject(final Activity target) {
  }

  @Override
  public void inject(final AppCompatActivity target) {
  }

  /**
   * The three members that the other adapter injectors also set first: header factory, module web
   * client and a fresh formatter.
   */
  private AmpAdapter injectAmpAdapter(AmpAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    return instance;
  }

  /**
   * The AmpAdapter three, then the lazy image loader and a new BillingManager. One call makes two
   * BillingManagers, counting the formatter's.
   */
  private ImageMenuAdapter injectImageMenuAdapter(ImageMenuAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    ImageMenuAdapter_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    ImageMenuAdapter_MembersInjector.injectBillingManager(instance, new BillingManager());
    return instance;
  }

  /**
   * Eight members. The WeatherHelper here is a new object, separate from the component-scoped
   * helper that WeatherFragment receives. The map controller is the scoped one returned by
   * mapController(), and the MessageManager is fresh.
   */
  private BaseActivityHelper injectBaseActivityHelper(BaseActivityHelper instance) {
    BaseActivityHelper_MembersInjector.injectWeatherHelper(instance, new WeatherHelper());
    BaseActivityHelper_MembersInjector.injectServiceManager(instance, new ServiceManager());
    BaseActivityHelper_MembersInjector.injectMapController(instance, provideMapControllerProvider.get());
    BaseActivityHelper_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    BaseActivityHelper_MembersInjector.injectMessageManager(instance, getMessageManager());
    BaseActivityHelper_MembersInjector.injectEventSvc(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    BaseActivityHelper_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    BaseActivityHelper_MembersInjector.injectFactory(instance, new Factory());
    return instance;
  }

  @Override
  public void inject(final HttpAmpService target) {
  }

  /**
   * The parent's location and navigation managers.
   */
  private AmpWebViewClient injectAmpWebViewClient(AmpWebViewClient instance) {
    AmpWebViewClient_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpWebViewClient_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpAdapter three plus a new BillingManager, the same steps as injectStaggeredTileAdapter.
   */
  private AbstractTileAdapter injectAbstractTileAdapter(AbstractTileAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    AbstractTileAdapter_MembersInjector.injectBillingManager(instance, new BillingManager());
    return instance;
  }

  /**
   * A new ServiceToTableMap, the scoped callable, a new HostProvider and a fresh SponsorService
   * with its own HostProvider, so two HostProviders per call.
   */
  private SponsorLoadingService injectSponsorLoadingService(SponsorLoadingService instance) {
    SponsorLoadingService_MembersInjector.injectServiceToTableMap(instance, new ServiceToTableMap());
    SponsorLoadingService_MembersInjector.injectCallableSvc(instance, provideSyncCallableSvcProvider.get());
    SponsorLoadingService_MembersInjector.injectHostProvider(instance, new HostProvider());
    SponsorLoadingService_MembersInjector.injectSponsorService(instance, getSponsorService());
    return instance;
  }

  /**
   * A new ServiceToTableMap and a fresh MessageManager, with both callables taken from the scoped
   * providers.
   */
  private PostLoadingService injectPostLoadingService(PostLoadingService instance) {
    PostLoadingService_MembersInjector.injectServiceToTableMap(instance, new ServiceToTableMap());
    PostLoadingService_MembersInjector.injectCallableSvc(instance, provideSyncCallableSvcProvider.get());
    PostLoadingService_MembersInjector.injectMessageManager(instance, getMessageManager());
    PostLoadingService_MembersInjector.injectDownloadMessagesCallable(instance, provideDownloadMessageCallableProvider.get());
    return instance;
  }

  /**
   * Builds a fresh FriendFinderManager, a SponsorService, a SponsorLoadingService and a
   * PostLoadingService. The loading service creates its own sponsor service, so one call yields
   * two separate SponsorService objects and three HostProviders.
   */
  private PostLaunchTask injectPostLaunchTask(PostLaunchTask instance) {
    PostLaunchTask_MembersInjector.injectFfManager(instance, getFriendFinderManager());
    PostLaunchTask_MembersInjector.injectSponsorService(instance, getSponsorService());
    PostLaunchTask_MembersInjector.injectSponsorLoadingService(instance, getSponsorLoadingService());
    PostLaunchTask_MembersInjector.injectPostLoadingService(instance, getPostLoadingService());
    return instance;
  }

  @Override
  public void inject(final SliderMenu target) {
  }

  @Override
  public void inject(final Factory target) {
  }

  /**
   * Settings and state delegate come from the scoped providers; everything else is new per call.
   * The toolbar and friend finder plugins each build their own FriendFinderManager, so one call
   * makes two managers and four HostProviders, counting the sponsor service's and the parking
   * service's.
   */
  private MapLifecycleHelper injectMapLifecycleHelper(MapLifecycleHelper instance) {
    MapLifecycleHelper_MembersInjector.injectSponsorService(instance, getSponsorService());
    MapLifecycleHelper_MembersInjector.injectLocationDelegate(instance, getLocationDelegate());
    MapLifecycleHelper_MembersInjector.injectMapSettings(instance, provideMapSettingsProvider.get());
    MapLifecycleHelper_MembersInjector.injectTourPlugin(instance, getTourPlugin());
    // The drop-pin, action-button and challenge tour plugins are created with new and get no
    // further injection in this method.
    MapLifecycleHelper_MembersInjector.injectDropPinPlugin(instance, new DropPinPlugin());
    MapLifecycleHelper_MembersInjector.injectActionButtonsPlugin(instance, new ActionButtonsPlugin());
    MapLifecycleHelper_MembersInjector.injectChallengesTourPlugin(instance, new ChallengesTourPlugin());
    MapLifecycleHelper_MembersInjector.injectMapStateDelegate(instance, provideMapStateDelegateProvider.get());
    MapLifecycleHelper_MembersInjector.injectToolbarPlugin(instance, getToolbarPlugin());
    MapLifecycleHelper_MembersInjector.injectParkingMapPlugin(instance, getAdvancedParkingMapPlugin());
    MapLifecycleHelper_MembersInjector.injectFriendFinderPlugin(instance, getFriendFinderPlugin());
    MapLifecycleHelper_MembersInjector.injectMyLocationDelegate(instance, getMyLocationDelegate());
    MapLifecycleHelper_MembersInjector.injectKmlPlugin(instance, getKmlPlugin());
    MapLifecycleHelper_MembersInjector.injectMarkerCardPlugin(instance, getMarkerCardPlugin());
    MapLifecycleHelper_MembersInjector.injectDebugPlugin(instance, new DebugPlugin());
    MapLifecycleHelper_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void inject(final DropPinMarkers target) {
  }

  /**
   * ToolbarPlugin's three members, then its own location manager and the scoped
   * ChallengesDirectionsPlugin instead of the regular directions plugin.
   */
  private ChallengesDirectionToolbarPlugin injectChallengesDirectionToolbarPlugin(
      ChallengesDirectionToolbarPlugin instance) {
    ToolbarPlugin_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    ToolbarPlugin_MembersInjector.injectFfManager(instance, getFriendFinderManager());
    ToolbarPlugin_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    ChallengesDirectionToolbarPlugin_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    ChallengesDirectionToolbarPlugin_MembersInjector.injectDirectionsPlugin(instance, provideChallengesDirectionsPluginProvider.get());
    return instance;
  }

  /**
   * AmpMapView's navigation field first, then ParkingMapView's own; the parent is asked twice.
   */
  private ParkingMapView injectParkingMapView(ParkingMapView instance) {
    AmpMapView_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    ParkingMapView_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The four schedule-adapter steps from injectScheduleAdapter, applied to DailyTabsFragment's
   * adapter type through the AbstractScheduleAdapter injector.
   */
  private DailyTabsFragment.ScheduleAdapter injectScheduleAdapter2(DailyTabsFragment.ScheduleAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void inject(final TileFactory target) {
  }

  @Override
  public void inject(final WebViewManager target) {
  }

  @Override
  public void inject(final ActionButtonsPlugin target) {
  }

  /**
   * A fresh CustomMapSource, holding the parent's location manager, and the lazy image loader.
   */
  private MyLocationDelegate injectMyLocationDelegate(MyLocationDelegate instance) {
    MyLocationDelegate_MembersInjector.injectMapSource(instance, getCustomMapSource());
    MyLocationDelegate_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    return instance;
  }

  @Override
  public void inject(final ChallengesDirectionsPlugin target) {
  }

  /**
   * Only the navigation manager.
   */
  private TourPlugin injectTourPlugin(TourPlugin instance) {
    TourPlugin_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Location from the parent, a fresh FriendFinderManager and the navigation manager.
   */
  private ToolbarPlugin injectToolbarPlugin(ToolbarPlugin instance) {
    ToolbarPlugin_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    ToolbarPlugin_MembersInjector.injectFfManager(instance, getFriendFinderManager());
    ToolbarPlugin_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A new KmlUiManager for the plugin's GIS UI member, plus the navigation manager.
   */
  private KmlPlugin injectKmlPlugin(KmlPlugin instance) {
    KmlPlugin_MembersInjector.injectGisUiManager(instance, new KmlUiManager());
    KmlPlugin_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only the navigation manager.
   */
  private MarkerCardPlugin injectMarkerCardPlugin(MarkerCardPlugin instance) {
    MarkerCardPlugin_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void inject(MainLegacyTabsActivity mainLegacyTabsActivity) {
    // Fills the legacy tabs activity directly; it does not run the HomeActivity chain.
    injectMainLegacyTabsActivity(mainLegacyTabsActivity);
  }

  @Override
  public void inject(CustomCameraView customCameraView) {
    injectCustomCameraView(customCameraView);
  }

  @Override
  public void inject(ToggleMenuActivity1 toggleMenuActivity1) {
    // Runs the AmpFragmentActivity chain and then ToggleMenuActivity1's own navigation field.
    injectToggleMenuActivity1(toggleMenuActivity1);
  }

  @Override
  public void inject(MobileSyncSettingsFragment mobileSyncSettingsFragment) {
    injectMobileSyncSettingsFragment(mobileSyncSettingsFragment);
  }

  @Override
  public void inject(CategoriesFragment categoriesFragment) {
    injectCategoriesFragment(categoriesFragment);
  }

  @Override
  public void inject(ScheduleSearchResultsFragment scheduleSearchResultsFragment) {
    injectScheduleSearchResultsFragment(scheduleSearchResultsFragment);
  }

  @Override
  public void inject(ShiftedCalendarFragment shiftedCalendarFragment) {
    injectShiftedCalendarFragment(shiftedCalendarFragment);
  }

  @Override
  public void inject(ScoreButtonManager scoreButtonManager) {
    injectScoreButtonManager(scoreButtonManager);
  }

  @Override
  public void inject(SearchActivity searchActivity) {
    // SearchActivity gets the scoped helper in two fields; passed as AMPActivity it would get only
    // the first.
    injectSearchActivity(searchActivity);
  }

  @Override
  public void inject(FilterEventsFragment filterEventsFragment) {
    injectFilterEventsFragment(filterEventsFragment);
  }

  @Override
  public void inject(SyncSettingsActivity syncSettingsActivity) {
    // Sets the helper and a fresh LoadingService.
    injectSyncSettingsActivity(syncSettingsActivity);
  }

  @Override
  public void inject(CustomTourFragment customTourFragment) {
    injectCustomTourFragment(customTourFragment);
  }

  @Override
  public void inject(SocialTourIntroFragment socialTourIntroFragment) {
    injectSocialTourIntroFragment(socialTourIntroFragment);
  }

  @Override
  public void inject(SocialTourMenuFragment socialTourMenuFragment) {
    injectSocialTourMenuFragment(socialTourMenuFragment);
  }

  @Override
  public void inject(TourMenuFragment tourMenuFragment) {
    injectTourMenuFragment(tourMenuFragment);
  }

  @Override
  public void inject(SevereWeatherActivity severeWeatherActivity) {
    injectSevereWeatherActivity(severeWeatherActivity);
  }

  @Override
  public void inject(WeatherFragment weatherFragment) {
    // WeatherFragment receives the component-scoped helper, not the new one built for
    // BaseActivityHelper.
    injectWeatherFragment(weatherFragment);
  }

  /**
   * A fresh ServiceManager, SponsorService and FriendFinderManager, plus navigation and a new
   * Factory. One call makes two HostProviders, one inside each of the two fresh services.
   */
  private MainLegacyTabsActivity injectMainLegacyTabsActivity(MainLegacyTabsActivity instance) {
    MainLegacyTabsActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    MainLegacyTabsActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    MainLegacyTabsActivity_MembersInjector.injectFfManager(instance, getFriendFinderManager());
    MainLegacyTabsActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    MainLegacyTabsActivity_MembersInjector.injectFactory(instance, new Factory());
    return instance;
  }

  /**
   * Only the navigation manager.
   */
  private CustomCameraView injectCustomCameraView(CustomCameraView instance) {
    CustomCameraView_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The same HomeActivity and AmpFragmentActivity steps as injectAmpFragmentActivity, then a
   * second read of the navigation manager for ToggleMenuActivity1's own field.
   */
  private ToggleMenuActivity1 injectToggleMenuActivity1(ToggleMenuActivity1 instance) {
    HomeActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    HomeActivity_MembersInjector.injectLoadingService(instance, getLoadingService());
    HomeActivity_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragmentActivity_MembersInjector.injectServiceManager(instance, new ServiceManager());
    AmpFragmentActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragmentActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    AmpFragmentActivity_MembersInjector.injectCheckRevisionTask(instance, provideCheckRevisionTaskProvider.get());
    AmpFragmentActivity_MembersInjector.injectPostTask(instance, providePostLaunchTaskProvider.get());
    AmpFragmentActivity_MembersInjector.injectCallableSvc(instance, provideSyncCallableSvcProvider.get());
    AmpFragmentActivity_MembersInjector.injectDownloadMessageCallable(instance, provideDownloadMessageCallableProvider.get());
    AmpFragmentActivity_MembersInjector.injectHostProvider(instance, new HostProvider());
    AmpFragmentActivity_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpFragmentActivity_MembersInjector.injectMLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragmentActivity_MembersInjector.injectFactory(instance, new Factory());
    ToggleMenuActivity1_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpFragment six, then the image loader provider a second time for the fragment's own
   * field.
   */
  private MobileSyncSettingsFragment injectMobileSyncSettingsFragment(MobileSyncSettingsFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    MobileSyncSettingsFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    return instance;
  }

  /**
   * The AbstractMenuFragment chain, then the parent's event service.
   */
  private CategoriesFragment injectCategoriesFragment(CategoriesFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    CategoriesFragment_MembersInjector.injectEventSvc(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AbstractScheduleFragment chain, then a second location field, so the parent's location
   * manager is read twice per call.
   */
  private ScheduleSearchResultsFragment injectScheduleSearchResultsFragment(ScheduleSearchResultsFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(instance, getScheduleAdapter());
    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    ScheduleSearchResultsFragment_MembersInjector.injectLocMan(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AmpFragment six, CalendarFragment's event service, then ShiftedCalendarFragment's own: the
   * parent's eventService() is called twice.
   */
  private ShiftedCalendarFragment injectShiftedCalendarFragment(ShiftedCalendarFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    CalendarFragment_MembersInjector.injectEventSvc(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    ShiftedCalendarFragment_MembersInjector.injectEventSvc(instance, Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A fresh RegisterUser with its own HostProvider.
   */
  private ScoreButtonManager injectScoreButtonManager(ScoreButtonManager instance) {
    ScoreButtonManager_MembersInjector.injectUser(instance, getRegisterUser());
    return instance;
  }

  /**
   * Both calls return the same cached helper, so both fields refer to one object.
   */
  private SearchActivity injectSearchActivity(SearchActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    SearchActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    return instance;
  }

  /**
   * The AbstractMenuFragment chain, then the events topic adapter and the lazy image loader.
   */
  private FilterEventsFragment injectFilterEventsFragment(FilterEventsFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    FilterEventsFragment_MembersInjector.injectListAdapter(instance, getFilterEventsTopicArrayAdapter());
    FilterEventsFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    return instance;
  }

  /**
   * The scoped helper and a fresh LoadingService, with its two HostProviders.
   */
  private SyncSettingsActivity injectSyncSettingsActivity(SyncSettingsActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    SyncSettingsActivity_MembersInjector.injectLoadingService(instance, getLoadingService());
    return instance;
  }

  /**
   * The AbstractMenuFragment chain, then TourFragment's adapter and CustomTourFragment's adapter.
   * Two separate adapters and two formatters are built per call, along with the module's menu
   * adapter.
   */
  private CustomTourFragment injectCustomTourFragment(CustomTourFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    TourFragment_MembersInjector.injectAdapter(instance, getTourAdapter());
    CustomTourFragment_MembersInjector.injectAdapter(instance, getCustomTourAdapter());
    return instance;
  }

  /**
   * The PageFragment chain, then a second web client from the module.
   */
  private SocialTourIntroFragment injectSocialTourIntroFragment(SocialTourIntroFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    SocialTourIntroFragment_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    return instance;
  }

  /**
   * The menu chain, a TourAdapter for TourFragment's field, a separate SocialTourAdapter and the
   * location manager.
   */
  private SocialTourMenuFragment injectSocialTourMenuFragment(SocialTourMenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    TourFragment_MembersInjector.injectAdapter(instance, getTourAdapter());
    SocialTourMenuFragment_MembersInjector.injectAdapter(instance, getSocialTourAdapter());
    SocialTourMenuFragment_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The AbstractMenuFragment chain, then a fresh tour menu adapter.
   */
  private TourMenuFragment injectTourMenuFragment(TourMenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    TourMenuFragment_MembersInjector.injectAdapter(instance, getTourMenuAdapter());
    return instance;
  }

  /**
   * The scoped helper and a fresh SponsorService.
   */
  private SevereWeatherActivity injectSevereWeatherActivity(SevereWeatherActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, provideActivityHelperProvider.get());
    SevereWeatherActivity_MembersInjector.injectSponsorService(instance, getSponsorService());
    return instance;
  }

  /**
   * The AmpFragment six, the scoped weather helper and the parent's location manager.
   */
  private WeatherFragment injectWeatherFragment(WeatherFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    WeatherFragment_MembersInjector.injectWeatherHelper(instance, weatherActivityWeatherHelperProvider.get());
    WeatherFragment_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only the AmpAdapter three.
   */
  private TourMenuFragment.TourMenuAdapter injectTourMenuAdapter(TourMenuFragment.TourMenuAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    return instance;
  }

  /**
   * Only the AmpAdapter three.
   */
  private SocialTourMenuFragment.SocialTourAdapter injectSocialTourAdapter(SocialTourMenuFragment.SocialTourAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    return instance;
  }

  /**
   * The AmpAdapter three, then the TourAdapter's location and navigation members.
   */
  private CustomTourFragment.CustomTourAdapter injectCustomTourAdapter(CustomTourFragment.CustomTourAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(instance, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
    TourFragment_TourAdapter_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    TourFragment_TourAdapter_MembersInjector.injectNavManager(instance, Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The weather alert service is injected from the application graph, which holds the shared
   * WeatherHelper.
   */
  @Override
  public void inject(WeatherAlertService weatherAlertService) {
    // None of this component's scoped providers or module methods are involved; the parent fills
    // every member.
    applicationComponent.inject(weatherAlertService);
  }

  /**
   * Collects the two required parts. Setters reject null, and build rejects a missing part before
   * any component exists.
   */
  public static final class Builder {
    /**
     * Required; kept null until activityModule(...) is called.
     */
    private ActivityModule activityModule;

    /**
     * Required parent graph; stays null until applicationComponent(...) is called.
     */
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Checks the module before the parent, so when both are missing the exception names
     * ActivityModule. Each build creates a new component whose DoubleCheck caches start empty, so
     * scoped objects are never shared between two built components.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null module fails at
      // this call, not at build().
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Null is rejected here with NullPointerException, and a second call replaces the earlier
      // parent.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Provider for the image loader that keeps only the parent reference. It neither caches nor
   * copies the loader, so each get() reflects the parent's current answer.
   */
  private static class com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader implements Provider<ImageLoader> {
    private final ApplicationComponent applicationComponent;

    com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ImageLoader get() {
      // Throws NullPointerException with this message when the parent's loader is null; targets
      // holding the provider see that failure only when they call get().
      return Preconditions.checkNotNull(applicationComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
