/*
 * Dagger component for activity-lifetime objects. It holds ActivityModule bindings under the
 * @PerActivity scope, reads application-wide bindings from an ApplicationComponent it depends on,
 * and re-exposes every method of ApplicationComponent because it extends that interface. Callers
 * obtain an instance and pass screens, fragments, adapters, map plugins and helpers to the
 * matching inject overload, which sets their @Inject fields and methods. Two provision methods at
 * the end hand out map objects directly.
 */
package com.zenvevia.amp.lib.di;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.MainLegacyTabsActivity;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.appdomainaccess.AppDomainAccessManagementActivity;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.AMPExpandableListActivity;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.beacon.NotificationActivity2;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionFragment;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListFragment;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.ff.FriendFinderFragment;
import com.zenvevia.amp.lib.gallery.GalleryAdapter;
import com.zenvevia.amp.lib.gallery.GalleryFragment;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.locations.NearestLocationFragment;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.AmpMapView;
import com.zenvevia.amp.lib.map.ar.ArMapFragment;
import com.zenvevia.amp.lib.map.ar.CustomCameraView;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.action_buttons.ActionButtonsPlugin;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.map.parking.AbstractParkingMapActivity;
import com.zenvevia.amp.lib.map.parking.ParkingMapView;
import com.zenvevia.amp.lib.map.tiled.TileMapActivity;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;
import com.zenvevia.amp.lib.menu.CarouselMenuFragment;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment;
import com.zenvevia.amp.lib.menu.GridMenuFragment;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.MixedMenuFragment;
import com.zenvevia.amp.lib.menu.RotatingImageMenuFragment;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity1;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment;
import com.zenvevia.amp.lib.menu.navigation.NavigationMenuFragment;
import com.zenvevia.amp.lib.menu.tile.AbstractTileAdapter;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileFragment;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment;
import com.zenvevia.amp.lib.mobilesyncsettings.MobileSyncSettingsFragment;
import com.zenvevia.amp.lib.postcard.PostcardFragment;
import com.zenvevia.amp.lib.qrcode.QrCaptureActivity;
import com.zenvevia.amp.lib.rss.LocalRssFragment;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment;
import com.zenvevia.amp.lib.schedule.CalendarFragment;
import com.zenvevia.amp.lib.schedule.CategoriesFragment;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.schedule.DayEventFragment;
import com.zenvevia.amp.lib.schedule.EventFragment;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment;
import com.zenvevia.amp.lib.schedule.ScheduleFragment;
import com.zenvevia.amp.lib.schedule.ScheduleSearchResultsFragment;
import com.zenvevia.amp.lib.schedule.ShiftedCalendarFragment;
import com.zenvevia.amp.lib.score.ScoreButtonManager;
import com.zenvevia.amp.lib.score.ScorecardFragment;
import com.zenvevia.amp.lib.search.SearchActivity;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.sn.AbstractProfileFragment;
import com.zenvevia.amp.lib.sn.PbnProfileFragment;
import com.zenvevia.amp.lib.sn.ProfilePostModFragment;
import com.zenvevia.amp.lib.sn.twitter.TwitterFragment;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.subscriptions.FilterEventsFragment;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment;
import com.zenvevia.amp.lib.survey.SurveyFragment;
import com.zenvevia.amp.lib.sync.SyncSettingsActivity;
import com.zenvevia.amp.lib.tour.CustomTourFragment;
import com.zenvevia.amp.lib.tour.SocialTourIntroFragment;
import com.zenvevia.amp.lib.tour.SocialTourMenuFragment;
import com.zenvevia.amp.lib.tour.TourFragment;
import com.zenvevia.amp.lib.tour.TourMenuFragment;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zenvevia.amp.lib.weather.SevereWeatherActivity;
import com.zenvevia.amp.lib.weather.WeatherFragment;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.UrlFragment;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = {ActivityModule.class})
public interface ActivityComponent extends ApplicationComponent {
	// Java picks the overload from the argument's compile-time type, and Dagger fills members from
	// the parameter's declared type. An instance typed as Activity therefore reaches this overload
	// and gets only fields declared on Activity and its supertypes, never those declared in its
	// own subclass.
	void inject(Activity activity);
	// The same rule holds here: a screen's own @Inject fields are set only when inject is called
	// with its own static type or with a subtype that is listed.
	void inject(AppCompatActivity appCompatActivity);
	// Inside MainActivity, inject(this) resolves to this overload because this has the static type
	// MainActivity, the most specific match.
	void inject(MainActivity mainActivity);
	void inject(ChallengeCompletionFragment challengeCompletionFragment);
	void inject(ChallengeInstructionsFragment challengeInstructionsFragment);
	void inject(ChallengeObjectiveDetailFragment challengeObjectiveDetailFragment);
	void inject(ChallengeObjectiveTriviaListFragment challengeObjectiveTriviaListFragment);
	void inject(ChallengeObjectiveMenuAdapter challengeObjectiveMenuAdapter);
	void inject(PostcardFragment postcardFragment);
	void inject(AmpWebViewClient ampWebViewClient);
	void inject(PageFragment pageFragment);
	void inject(UrlFragment urlFragment);
	void inject(LocalRssFragment localRssFragment);
	void inject(LocalRssMenuFragment localRssMenuFragment);
	void inject(QrCaptureActivity qrCaptureActivity);
	void inject(AppDomainAccessManagementActivity appDomainAccessManagementActivity);
	void inject(TutorialActivity tutorialActivity);
	// Injected fields are set when inject runs, not at construction, so code that reads them must
	// run after the call.
	void inject(DataCollectionFragment dataCollectionFragment);
	void inject(MenuManager menuManager);
	void inject(BaseActivityHelper baseActivityHelper);
	void inject(HomeActivity homeActivity);
	void inject(ToggleMenuActivity activity);
	void inject(MenuFragment menuFragment);
	void inject(ToggleMenuFragment toggleMenuFragment);
	void inject(ImageMenuAdapter imageMenuAdapter);
	void inject(GridMenuFragment gridMenuFragment);
	void inject(AMPExpandableListActivity ampExpandableListActivity);
	void inject(AmpExpandableListFragment ampExpandableListFragment);
	void inject(AccordionMenuFragment accordionMenuFragment);
	// An overload for an abstract or base type injects the fields declared on that type and its
	// supertypes; a subclass instance passed through it leaves any @Inject fields declared in the
	// subclass unset.
	void inject(AbstractMenuFragment abstractMenuFragment);
	void inject(RotatingImageMenuFragment rotatingImageMenuFragment);
	void inject(MixedMenuFragment mixedMenuFragment);
	void inject(CarouselMenuFragment carouselMenuFragment);
	void inject(StaggeredTileFragment staggeredTileFragment);
	void inject(FavoritableMenuFragment favoritableMenuFragment);
	void inject(NavigationMenuFragment navigationMenuFragment);
	void inject(ParkingMapView parkingMapView);
	void inject(ScheduleFragment scheduleFragment);
	void inject(CalendarFragment calendarFragment);
	void inject(EventFragment eventFragment);
	void inject(TwitterFragment twitterFragment);
	void inject(SlideMenuFragment slideMenuFragment);
	void inject (AmpListFragment ampListFragment);
	void inject(AmpFragment ampFragment);
	void inject(FilterRSSFragment filterRSSFragment);
	void inject(SubscribeFragment subscribeFragment);
	void inject(LocationsActivity locationsActivity);
	void inject(AmpFragmentActivity ampFragmentActivity);
	// @Override marks a method also declared in ApplicationComponent; the generated component
	// implements it with its own bindings, which include the activity-scoped ones.
	@Override
	void inject(FullScreenSponsorActivity fullScreenSponsorActivity);
	void inject(AbstractParkingMapActivity abstractParkingMapActivity);
	// Members injection does not construct the object: an existing instance, here a nested adapter
	// class, is passed in and only its @Inject fields and methods are filled.
	void inject(DailyTabsFragment.ScheduleAdapter scheduleAdapter);
	void inject(DailyTabsFragment dailyTabsFragment);
	void inject(DayEventFragment dayEventFragment);
	void inject(AMPListActivity ampListActivity);
	void inject(MessageInboxFragment messageInboxFragment);
	void inject(AbstractScheduleFragment abstractScheduleFragment);
	void inject(PbnProfileFragment pbnProfileFragment);
	void inject(FriendFinderFragment friendFinderFragment);
	void inject(TourFragment tourFragment);
	void inject(TourFragment.TourAdapter tourAdapter);
	// Fully qualified because a different HomeActivity, from com.zenvevia.amp.lib, is imported above.
	// The two overloads are distinct.
	void inject(com.zenvevia.amp.lib.home.HomeActivity homeActivity);
	// An entry here is what lets an instance built outside Dagger, such as by calling its
	// constructor directly, receive @Inject fields from this graph.
	void inject(ActionButtonsPlugin actionButtonsPlugin);
	void inject(DirectionToolbarPlugin directionToolbarPlugin);
	void inject(KmlPlugin kmlPlugin);
	void inject(LocationDelegate locationDelegate);
	void inject(MarkerCardPlugin markerCardPlugin);
	void inject(TourPlugin tourPlugin);
	void inject(ProfilePostModFragment profilePostModFragment);
	void inject(AbstractProfileFragment abstractProfileFragment);
	void inject(AbstractTileAdapter abstractTileAdapter);
	void inject(SurveyFragment surveyFragment);
	void inject(GalleryFragment galleryFragment);
	void inject(GalleryAdapter galleryAdapter);
	void inject(NearestLocationFragment nearestLocationFragment);
	void inject(NearestLocationMenuFragment nearestLocationMenuFragment);
	void inject(MultipleDaysFragment multipleDaysFragment);
	void inject(ScorecardFragment scorecardFragment);
	void inject(ArMapFragment arMapFragment);
	void inject(GoogleMapFragment googleMapFragment);
	void inject(MapLifecycleHelper mapLifecycleHelper);
	void inject(ChallengesDirectionsPlugin challengesDirectionsPlugin);
	void inject(ChallengesDirectionToolbarPlugin challengesDirectionToolbarPlugin);
	void inject(ToolbarPlugin toolbarPlugin);
	void inject(KindleMapController kindleMapController);
	void inject(AmpMapView ampMapView);
	void inject(NotificationActivity2 notificationActivity2);
	void inject(MapStateDelegate mapStateDelegate);
	void inject(AmpAdapter ampAdapter);
	void inject(PostLaunchTask postLaunchTask);
	void inject(MyLocationDelegate myLocationDelegate);
	void inject(FriendFinderPlugin friendFinderPlugin);
	void inject(TileMapActivity tileMapActivity);
	void inject(AmpMapActivity ampMapActivity);
	void inject(AdvancedParkingMapPlugin advancedParkingMapPlugin);
	void inject(AMPActivity ampActivity);
	// Also declared in ApplicationComponent, so a holder of either component type can inject a
	// StaticHeaderManager; calling it on this component also reaches the activity-scoped bindings.
	@Override
	void inject(StaticHeaderManager staticHeaderManager);
	// Overloads differ only by parameter type. If a new entry's argument could match two unrelated
	// parameter types, such as two interfaces it implements, the call site becomes ambiguous and
	// fails to compile.
	void inject(MainLegacyTabsActivity mainLegacyTabsActivity);
	void inject(CustomCameraView customCameraView);
	void inject(ToggleMenuActivity1 toggleMenuActivity1);
	void inject(MobileSyncSettingsFragment mobileSyncSettingsFragment);
	void inject(CategoriesFragment categoriesFragment);
	void inject(ScheduleSearchResultsFragment scheduleSearchResultsFragment);
	void inject(ShiftedCalendarFragment shiftedCalendarFragment);
	void inject(ScoreButtonManager scoreButtonManager);
	void inject(SearchActivity searchActivity);
	void inject(FilterEventsFragment filterEventsFragment);
	void inject(SyncSettingsActivity syncSettingsActivity);
	void inject(CustomTourFragment customTourFragment);
	void inject(SocialTourIntroFragment socialTourIntroFragment);
	void inject(SocialTourMenuFragment socialTourMenuFragment);
	void inject(TourMenuFragment tourMenuFragment);
	void inject(SevereWeatherActivity severeWeatherActivity);
	// To support a new class, add an overload that takes its exact type; Dagger then checks at
	// compile time that each of its @Inject members has a binding.
	void inject(WeatherFragment weatherFragment);
	// Provision method that returns the MapController binding itself, for callers that need the
	// object rather than injection into fields; if that binding is @PerActivity-scoped, repeated
	// calls on one component return the same instance.
	MapController mapController();
	// Provision method for activities that are not injected, such as KindleMapActivity.
	MapLifecycleHelper mapLifecycleHelper();
}
