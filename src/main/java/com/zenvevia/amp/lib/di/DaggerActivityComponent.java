package com.zenvevia.amp.lib.di;

import android.app.Activity;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.PostLoadingService;
import com.zenvevia.amp.lib.PostLoadingService_Factory;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.base.AMPListActivity;
import com.zenvevia.amp.lib.base.AmpFragmentActivity;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager_Factory;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.gallery.GalleryAdapter;
import com.zenvevia.amp.lib.gallery.GalleryAdapter_Factory;
import com.zenvevia.amp.lib.image.AmpImageDownloader;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationsActivity;
import com.zenvevia.amp.lib.locations.NearestLocationFragment;
import com.zenvevia.amp.lib.locations.NearestLocationFragment_NearestLocationAdapter_Factory;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment_NearestLocationMenuAdapter_Factory;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.map.AmpMapActivity;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter_Factory;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource_Factory;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate_Factory;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.directions.DirectionsPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendFinderPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers_Factory;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin;
import com.zenvevia.amp.lib.map.gps_map.kml.KmlPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.locations.LocationDelegate_Factory;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin;
import com.zenvevia.amp.lib.map.gps_map.locations.MarkerCardPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.parking.AdvancedParkingMapPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService_Factory;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin;
import com.zenvevia.amp.lib.map.gps_map.toolbar.ToolbarPlugin_Factory;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin;
import com.zenvevia.amp.lib.map.gps_map.tour.TourPlugin_Factory;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.AdapterFormatter_Factory;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment_FavoritableMenuAdapter_Factory;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileAdapter;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileAdapter_Factory;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment_MessageAdapter_Factory;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageManager_Factory;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.NotificationActivity;
import com.zenvevia.amp.lib.mobile.push.PushListenerService;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.postcard.PostcardManager;
import com.zenvevia.amp.lib.postcard.PostcardManager_Factory;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment_ScheduleAdapter_Factory;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment_MultipleDaysAdapter_Factory;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.score.RegisterUser_Factory;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService_Factory;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sponsor.SponsorService_Factory;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment_TopicArrayAdapter_Factory;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.ContentSyncer_Factory;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.LoadingService_Factory;
import com.zenvevia.amp.lib.tour.TourFragment;
import com.zenvevia.amp.lib.tour.TourFragment_TourAdapter_Factory;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Activity-level dependency graph. Values from ActivityModule are held one per component instance;
 * shared services are forwarded to the ApplicationComponent it wraps. Build a new component for
 * each activity so these per-component instances are not carried over to another one.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<SyncCallableService> provideSyncCallableSvcProvider;

  private Provider<DownloadMessagesCallable> provideDownloadMessageCallableProvider;

  private ApplicationComponent applicationComponent;

  private ActivityModule activityModule;

  private com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader imageLoaderProvider;

  private Provider<MapController> provideMapControllerProvider;

  private Provider<BaseActivityHelper> provideActivityHelperProvider;

  private Provider<CheckRevisionTask> provideCheckRevisionTaskProvider;

  private Provider<PostLaunchTask> providePostLaunchTaskProvider;

  private Provider<Activity> activityProvider;

  private Provider<MapLifecycleHelper> provideMapLifecycleHelperProvider;

  private Provider<DailyTabsFragment.ScheduleAdapter> provideScheduleAdapterProvider;

  private Provider<DirectionsPlugin> provideDirectionsPluginProvider;

  private Provider<MapSettings> provideMapSettingsProvider;

  private Provider<MapStateDelegate> provideMapStateDelegateProvider;

  private Provider<ChallengesDirectionsPlugin> provideChallengesDirectionsPluginProvider;

  /**
   * Private so instances come only from builder(). initialize() runs here, before any provider
   * field is read, so no getter or inject method sees a null field.
   */
  private DaggerActivityComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private LoadingService getLoadingService() {
    // Unscoped: each call constructs a new LoadingService and injects its members, so two calls
    // give two separate objects.
    return injectLoadingService(
        LoadingService_Factory.newLoadingService());
  }

  private MessageManager getMessageManager() {
    return injectMessageManager(
        MessageManager_Factory.newMessageManager());
  }

  private ContentSyncer getContentSyncer() {
    return injectContentSyncer(
        ContentSyncer_Factory.newContentSyncer());
  }

  private SponsorService getSponsorService() {
    return injectSponsorService(
        SponsorService_Factory.newSponsorService());
  }

  private FriendFinderManager getFriendFinderManager() {
    return injectFriendFinderManager(
        FriendFinderManager_Factory.newFriendFinderManager());
  }

  private ParkingService getParkingService() {
    return injectParkingService(
        ParkingService_Factory.newParkingService());
  }

  private RegisterUser getRegisterUser() {
    return injectRegisterUser(
        RegisterUser_Factory.newRegisterUser());
  }

  private AdapterFormatter getAdapterFormatter() {
    return injectAdapterFormatter(
        AdapterFormatter_Factory.newAdapterFormatter());
  }

  private GalleryAdapter getGalleryAdapter() {
    // Each call builds a new adapter. The Activity passed in comes from the memoized
    // activityProvider, so every adapter built by this component gets the same Activity instance.
    return injectGalleryAdapter(
        GalleryAdapter_Factory.newGalleryAdapter(activityProvider.get()));
  }

  private StaggeredTileAdapter getStaggeredTileAdapter() {
    return injectStaggeredTileAdapter(
        StaggeredTileAdapter_Factory.newStaggeredTileAdapter(activityProvider.get()));
  }

  private TourFragment.TourAdapter getTourAdapter() {
    return injectTourAdapter(
        TourFragment_TourAdapter_Factory.newTourAdapter(activityProvider.get()));
  }

  private FavoritableMenuFragment.FavoritableMenuAdapter getFavoritableMenuAdapter() {
    return injectFavoritableMenuAdapter(
        FavoritableMenuFragment_FavoritableMenuAdapter_Factory.newFavoritableMenuAdapter(activityProvider.get()));
  }

  private ChallengeDetailMenuAdapter getChallengeDetailMenuAdapter() {
    return injectChallengeDetailMenuAdapter(
        ChallengeDetailMenuAdapter_Factory.newChallengeDetailMenuAdapter(activityProvider.get()));
  }

  private NearestLocationFragment.NearestLocationAdapter getNearestLocationAdapter() {
    return injectNearestLocationAdapter(
        NearestLocationFragment_NearestLocationAdapter_Factory.newNearestLocationAdapter(activityProvider.get()));
  }

  private NearestLocationMenuFragment.NearestLocationMenuAdapter getNearestLocationMenuAdapter() {
    return injectNearestLocationMenuAdapter(
        NearestLocationMenuFragment_NearestLocationMenuAdapter_Factory.newNearestLocationMenuAdapter(activityProvider.get()));
  }

  /**
   * Declared as Object, so callers get no adapter type from this method and must cast to use it.
   */
  private Object getMessageAdapter() {
    return injectMessageAdapter(
        MessageInboxFragment_MessageAdapter_Factory.newMessageAdapter(activityProvider.get()));
  }

  private PostcardManager getPostcardManager() {
    return injectPostcardManager(
        PostcardManager_Factory.newPostcardManager());
  }

  private MultipleDaysFragment.MultipleDaysAdapter getMultipleDaysAdapter() {
    return injectMultipleDaysAdapter(
        MultipleDaysFragment_MultipleDaysAdapter_Factory.newMultipleDaysAdapter(activityProvider.get()));
  }

  private AbstractScheduleFragment.ScheduleAdapter getScheduleAdapter() {
    return injectScheduleAdapter(
        AbstractScheduleFragment_ScheduleAdapter_Factory.newScheduleAdapter(activityProvider.get()));
  }

  private Object getTopicArrayAdapter() {
    return injectTopicArrayAdapter(
        FilterRSSFragment_TopicArrayAdapter_Factory.newTopicArrayAdapter(activityProvider.get()));
  }

  private FriendMarkers getFriendMarkers() {
    return injectFriendMarkers(
        FriendMarkers_Factory.newFriendMarkers());
  }

  private SponsorLoadingService getSponsorLoadingService() {
    return injectSponsorLoadingService(
        SponsorLoadingService_Factory.newSponsorLoadingService());
  }

  private PostLoadingService getPostLoadingService() {
    return injectPostLoadingService(
        PostLoadingService_Factory.newPostLoadingService());
  }

  private LocationDelegate getLocationDelegate() {
    return injectLocationDelegate(
        LocationDelegate_Factory.newLocationDelegate());
  }

  private TourPlugin getTourPlugin() {
    return injectTourPlugin(
        TourPlugin_Factory.newTourPlugin());
  }

  private ToolbarPlugin getToolbarPlugin() {
    return injectToolbarPlugin(
        ToolbarPlugin_Factory.newToolbarPlugin());
  }

  private AdvancedParkingMapPlugin getAdvancedParkingMapPlugin() {
    return injectAdvancedParkingMapPlugin(
        AdvancedParkingMapPlugin_Factory.newAdvancedParkingMapPlugin());
  }

  private FriendFinderPlugin getFriendFinderPlugin() {
    return injectFriendFinderPlugin(
        FriendFinderPlugin_Factory.newFriendFinderPlugin());
  }

  private CustomMapSource getCustomMapSource() {
    return injectCustomMapSource(
        CustomMapSource_Factory.newCustomMapSource());
  }

  private MyLocationDelegate getMyLocationDelegate() {
    return injectMyLocationDelegate(
        MyLocationDelegate_Factory.newMyLocationDelegate());
  }

  private KmlPlugin getKmlPlugin() {
    return injectKmlPlugin(
        KmlPlugin_Factory.newKmlPlugin());
  }

  private MarkerCardPlugin getMarkerCardPlugin() {
    return injectMarkerCardPlugin(
        MarkerCardPlugin_Factory.newMarkerCardPlugin());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Stored before anything else because the pass-through accessors and imageLoaderProvider below
    // read it.
    this.applicationComponent = builder.applicationComponent;
    // DoubleCheck wraps the module factory so the module method runs at most once per component,
    // even with concurrent callers. Every later get() returns that first result.
    this.provideSyncCallableSvcProvider = DoubleCheck.provider(ActivityModule_ProvideSyncCallableSvcFactory.create(builder.activityModule));
    this.provideDownloadMessageCallableProvider = DoubleCheck.provider(ActivityModule_ProvideDownloadMessageCallableFactory.create(builder.activityModule));
    // Not wrapped in DoubleCheck, so the image loader is fetched from the application component
    // rather than cached here.
    this.imageLoaderProvider = new com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader(builder.applicationComponent);
    // Kept because the member-injection helpers read the module directly.
    this.activityModule = builder.activityModule;
    this.provideMapControllerProvider = DoubleCheck.provider(ActivityModule_ProvideMapControllerFactory.create(builder.activityModule));
    this.provideActivityHelperProvider = DoubleCheck.provider(ActivityModule_ProvideActivityHelperFactory.create(builder.activityModule));
    this.provideCheckRevisionTaskProvider = DoubleCheck.provider(ActivityModule_ProvideCheckRevisionTaskFactory.create(builder.activityModule));
    this.providePostLaunchTaskProvider = DoubleCheck.provider(ActivityModule_ProvidePostLaunchTaskFactory.create(builder.activityModule));
    // One Activity per component. The adapter getters call activityProvider.get() on every build,
    // so this field must be set before any of them runs, which the constructor ensures.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));
    this.provideMapLifecycleHelperProvider = DoubleCheck.provider(ActivityModule_ProvideMapLifecycleHelperFactory.create(builder.activityModule));
    this.provideScheduleAdapterProvider = DoubleCheck.provider(ActivityModule_ProvideScheduleAdapterFactory.create(builder.activityModule));
    this.provideDirectionsPluginProvider = DoubleCheck.provider(ActivityModule_ProvideDirectionsPluginFactory.create(builder.activityModule));
    this.provideMapSettingsProvider = DoubleCheck.provider(ActivityModule_ProvideMapSettingsFactory.create(builder.activityModule));
    this.provideMapStateDelegateProvider = DoubleCheck.provider(ActivityModule_ProvideMapStateDelegateFactory.create(builder.activityModule));
    this.provideChallengesDirectionsPluginProvider = DoubleCheck.provider(ActivityModule_ProvideChallengesDirectionsPluginFactory.create(builder.activityModule));
  }

  @Override
  public AbstractContentSyncer contentSyncer() {
  // The application component must not return null here. If it does, checkNotNull throws
  // NullPointerException with this message. The object is shared application-wide, not per
  // activity.
  return Preconditions.checkNotNull(applicationComponent.contentSyncer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public NavigationManager navigationManager() {
  // Shared instance from the application component; null from it throws NullPointerException.
  return Preconditions.checkNotNull(applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ImageLoader imageLoader() {
  // Same object the application component returns, so image caching is not per activity. Null
  // throws NullPointerException.
  return Preconditions.checkNotNull(applicationComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AmpLocationManager locationManager() {
  // Forwarded from the application component; null throws NullPointerException.
  return Preconditions.checkNotNull(applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public EventService eventService() {
  // Forwarded from the application component; null throws NullPointerException.
  return Preconditions.checkNotNull(applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public HeaderFactory getHeaderFactory() {
  // Forwarded from the application component; null throws NullPointerException.
  return Preconditions.checkNotNull(applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StaticHeaderManager getStaticHeaderManager() {
  // Forwarded from the application component; null throws NullPointerException.
  return Preconditions.checkNotNull(applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void inject(LoadingActivity loadingActivity) {
    injectLoadingActivity(loadingActivity);
  }

  @Override
  public void inject(NotificationActivity notificationActivity) {
    injectNotificationActivity(notificationActivity);
  }

  @Override
  public void inject(HeaderFactory headerFactory) {
    injectHeaderFactory(headerFactory);
  }

  @Override
  public void inject(RegisterUser registerUser) {
    injectRegisterUser(registerUser);
  }

  @Override
  public void inject(MessageManager messageManager) {
    injectMessageManager(messageManager);
  }

  @Override
  public void inject(EventManager eventManager) {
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
    injectAbstractLoadingService(abstractLoadingService);
  }

  @Override
  public void inject(SyncCallableService syncCallableService) {
    injectSyncCallableService(syncCallableService);
  }

  @Override
  public void inject(LoadingService loadingService) {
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
    return provideMapControllerProvider.get();
  }

  @Override
  public void inject(AmpFragmentActivity ampFragmentActivity) {
    injectAmpFragmentActivity(ampFragmentActivity);
  }

  @Override
  public void inject(AMPListActivity aMPListActivity) {
    injectAMPListActivity(aMPListActivity);
  }

  @Override
  public void inject(AMPActivity aMPActivity) {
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
    injectMainActivity(mainActivity);
  }
}
