package com.zenvevia.amp.lib.di;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.LoadingActivity_MembersInjector;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.appdomainaccess.AppDomainAccessManagementActivity;
import com.zenvevia.amp.lib.base.AMPExpandableListActivity;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.beacon.NotificationActivity2;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionFragment;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListFragment;
import com.zenvevia.amp.lib.datacollection.DataCollectionFragment;
import com.zenvevia.amp.lib.ff.FriendFinderFragment;
import com.zenvevia.amp.lib.gallery.GalleryAdapter;
import com.zenvevia.amp.lib.gallery.GalleryFragment;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.locations.NearestLocationFragment;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment;
import com.zenvevia.amp.lib.map.AmpMapView;
import com.zenvevia.amp.lib.map.ar.ArMapFragment;
import com.zenvevia.amp.lib.map.gps_map.ChallengeObjectiveMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MyLocationDelegate;
import com.zenvevia.amp.lib.map.gps_map.controller.KindleMapController;
import com.zenvevia.amp.lib.map.gps_map.directions.ChallengesDirectionToolbarPlugin;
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
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.HeaderFactory_MembersInjector;
import com.zenvevia.amp.lib.menu.ImageMenuAdapter;
import com.zenvevia.amp.lib.menu.MenuFragment;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.MixedMenuFragment;
import com.zenvevia.amp.lib.menu.RotatingImageMenuFragment;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.ToggleMenuActivity;
import com.zenvevia.amp.lib.menu.ToggleMenuFragment;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment;
import com.zenvevia.amp.lib.menu.navigation.NavigationMenuFragment;
import com.zenvevia.amp.lib.menu.tile.AbstractTileAdapter;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileFragment;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageManager_MembersInjector;
import com.zenvevia.amp.lib.messaging.NotificationActivity;
import com.zenvevia.amp.lib.messaging.NotificationActivity_MembersInjector;
import com.zenvevia.amp.lib.postcard.PostcardFragment;
import com.zenvevia.amp.lib.qrcode.QrCaptureActivity;
import com.zenvevia.amp.lib.rss.LocalRssFragment;
import com.zenvevia.amp.lib.rss.LocalRssMenuFragment;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment;
import com.zenvevia.amp.lib.schedule.CalendarFragment;
import com.zenvevia.amp.lib.schedule.DailyTabsFragment;
import com.zenvevia.amp.lib.schedule.DayEventFragment;
import com.zenvevia.amp.lib.schedule.EventFragment;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment;
import com.zenvevia.amp.lib.schedule.ScheduleFragment;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.score.RegisterUser_MembersInjector;
import com.zenvevia.amp.lib.score.ScorecardFragment;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.sn.AbstractProfileFragment;
import com.zenvevia.amp.lib.sn.PbnProfileFragment;
import com.zenvevia.amp.lib.sn.ProfilePostModFragment;
import com.zenvevia.amp.lib.sn.twitter.TwitterFragment;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.subscriptions.FilterRSSFragment;
import com.zenvevia.amp.lib.subscriptions.SubscribeFragment;
import com.zenvevia.amp.lib.survey.SurveyFragment;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer_MembersInjector;
import com.zenvevia.amp.lib.sync.AbstractLoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.LoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.lib.tour.TourFragment;
import com.zenvevia.amp.lib.tutorial.TutorialActivity;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.UrlFragment;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Activity-scoped injector. Each public inject overload only forwards its argument to a private
 * method that sets that type's members. Shared lookups go through the fields below, so they must
 * be set before any inject call.
 */
public final class DaggerActivityComponent implements ActivityComponent {
    
    /**
     * Read with get() each time a LoadingService or LoadingActivity is injected, so both draw
     * their callable service from this same provider.
     */
    private Provider<SyncCallableService> provideSyncCallableSvcProvider;
    
    /**
     * Read with get() only while injecting a LoadingActivity.
     */
    private Provider<DownloadMessagesCallable> provideDownloadMessageCallableProvider;
    
    /**
     * Handed over as a provider, not as a loaded value. LoadingActivity and HeaderFactory can then
     * fetch the image loader when they need it, in addition to the instance injected directly.
     */
    private com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader imageLoaderProvider;
    
    /**
     * Queried afresh for every HeaderFactory injection, so each factory gets the result of its own
     * call for the web view client.
     */
    private ActivityModule activityModule;
    
    /**
     * Source of application-wide objects. Every accessor result is checked for null before use, so
     * a null from it stops injection with a NullPointerException carrying the given message.
     */
    private ApplicationComponent applicationComponent;
    
    
    @Override
    public void inject(HomeActivity activity) {  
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
        injectAbstractParkingMapActivity(activity);
    }
    
    @Override
    public void inject(TileMapActivity activity) {  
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
    
    /**
     * Java picks the overload from the declared type at the call site, not the runtime class. An
     * object passed through a supertype reference gets only that supertype's injection, so callers
     * should pass the most specific type they hold.
     */
    @Override
    public void inject(AmpFragment fragment) {  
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
    
    /**
     * Nested adapter type of TourFragment. It is routed to its own method because it is a distinct
     * class from the other adapters handled here.
     */
    @Override
    public void inject(TourFragment.TourAdapter adapter) {  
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
    
    /**
     * Nested adapter of DailyTabsFragment. Its method name carries a suffix to keep it apart from
     * any other ScheduleAdapter type.
     */
    @Override
    public void inject(DailyTabsFragment.ScheduleAdapter adapter) {  
        injectScheduleAdapter2(adapter);
    }
    
    
    /**
     * Sets the members declared on the abstract loading service first, then those of
     * LoadingService itself. Returns the same instance it was given.
     */
    private LoadingService injectLoadingService(LoadingService instance) {  
        // A new ServiceToTableMap is made per injection; it is not shared with any other object
        // injected here.
        AbstractLoadingService_MembersInjector.injectServiceToTableMap(
                instance, new ServiceToTableMap());
        
        // This host provider fills the abstract service's member. A second, separate HostProvider
        // is created below for the subclass's own member, so the two fields never hold the same
        // object.
        AbstractLoadingService_MembersInjector.injectHostProvider(
                instance, new HostProvider());
        
        AbstractLoadingService_MembersInjector.injectCallableSvc(instance,
                provideSyncCallableSvcProvider.get());
        
        // A null event service fails here, before the rest of the subclass members are set.
        LoadingService_MembersInjector.injectEventSvc(instance, 
                Preconditions.checkNotNull(applicationComponent.eventService(), 
                "Cannot return null from a non-@Nullable component method"));
        
        LoadingService_MembersInjector.injectHostProvider(instance, 
                new HostProvider());
        
        return instance;
    }
    
    /**
     * Fills every injected member of LoadingActivity in turn and returns the same instance.
     */
    private LoadingActivity injectLoadingActivity(LoadingActivity instance) {  
        // ServiceManager, HostProvider, BillingManager and SubmitStartupValues are each created
        // new for this activity. Later injections do not reuse them.
        LoadingActivity_MembersInjector.injectServiceManager(instance, 
                new ServiceManager());
        
        // If the application component returns null for the location manager, injection stops
        // here. Members listed after this line are then left unset.
        LoadingActivity_MembersInjector.injectMLocationManager(instance, 
                Preconditions.checkNotNull(applicationComponent.locationManager(), 
                "Cannot return null from a non-@Nullable component method"));
        
        LoadingActivity_MembersInjector.injectNavManager(instance, 
                Preconditions.checkNotNull(applicationComponent.navigationManager(), 
                "Cannot return null from a non-@Nullable component method"));
        
        // The loading service is obtained through a separate lookup rather than built inline here.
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
         
        // The activity gets the image loader twice: once as a provider for later lookup, and once
        // below as a resolved instance.
        LoadingActivity_MembersInjector.injectProviderForImageLoader(
                instance, imageLoaderProvider);
        
        // The direct instance is null-checked like the other application-level accessors.
        LoadingActivity_MembersInjector.injectImageLoader(instance, 
                Preconditions.checkNotNull(applicationComponent.imageLoader(), 
                "Cannot return null from a non-@Nullable component method"));
        
        LoadingActivity_MembersInjector.injectSubmitValues(instance, 
                new SubmitStartupValues());
        
        return instance;
    }
    
    /**
     * MessageManager receives only the navigation manager; that value must not be null.
     */
    private MessageManager injectMessageManager(MessageManager instance) {  
        MessageManager_MembersInjector.injectNavManager(instance, 
                Preconditions.checkNotNull(applicationComponent.navigationManager(), 
                "Cannot return null from a non-@Nullable component method"));
        
        return instance;
    }
    
    /**
     * The activity's message manager comes from a lookup here rather than from the caller, so each
     * injection asks for one anew.
     */
    private NotificationActivity injectNotificationActivity(
            NotificationActivity instance) {
        
        
        NotificationActivity_MembersInjector.injectMessageManager(
                instance, getMessageManager());
        
        return instance;
    }
    
    /**
     * Sets the web client, the image loader provider and the navigation manager on a
     * HeaderFactory, in that order.
     */
    private HeaderFactory injectHeaderFactory(HeaderFactory instance) {  
        // Calls the module's provider method directly with activityModule, so each HeaderFactory
        // gets whatever that call returns at this moment.
        HeaderFactory_MembersInjector.injectWebClient(
                instance, 
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
        
        HeaderFactory_MembersInjector.injectProviderForImageLoader(
                instance, imageLoaderProvider);
        
        // A null navigation manager throws only after the web client and image loader provider
        // have already been set on this instance.
        HeaderFactory_MembersInjector.injectNavManager(instance, 
                Preconditions.checkNotNull(applicationComponent.navigationManager(), 
                "Cannot return null from a non-@Nullable component method"));
        
        return instance;
    }
    
    /**
     * Each RegisterUser gets its own new HostProvider.
     */
    private RegisterUser injectRegisterUser(RegisterUser instance) {  
        RegisterUser_MembersInjector.injectHostProvider(instance, 
                new HostProvider());
        
        return instance;
    }
    
    /**
     * Sets the two members declared on the abstract syncer. Both are new objects per call: a table
     * map and an HTTP service.
     */
    private ContentSyncer injectContentSyncer(ContentSyncer instance) {  
        AbstractContentSyncer_MembersInjector.injectServiceToTableMap(instance, 
                new ServiceToTableMap());
        
        AbstractContentSyncer_MembersInjector.injectHttpAmpService(instance, 
                new HttpAmpService());
        
        return instance;
    }
}
