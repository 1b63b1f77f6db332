/*
 * Builds and wires the app's object graph from one AmpModule. The Builder takes the module,
 * build() rejects a missing one, and the constructor runs initialize, which wraps each module
 * factory in a DoubleCheck provider so that each of those types is built once and then reused.
 * Accessor methods return those cached objects, while the sync callable service, download messages
 * callable, HTTP service, header factory and static header manager are fetched from the module on
 * every use, with no caching here. Each inject(...) overload hands its argument to a private
 * helper that fills the object's fields through the matching _MembersInjector class, drawing from
 * the cached providers or the module.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.CheckRevisionTask_MembersInjector;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LibraryApplication_MembersInjector;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.LoadingActivity_MembersInjector;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.SyncCallableService_MembersInjector;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.beacon.InitializeBeacons_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask_MembersInjector;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.ff.FriendFinderService_MembersInjector;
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
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.locations.SendLocationService_MembersInjector;
import com.zenvevia.amp.lib.map.SliderMenu;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService_MembersInjector;
import com.zenvevia.amp.lib.map.tiled.TileFactory;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.AdapterFormatter_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.HeaderFactory_MembersInjector;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager_MembersInjector;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageManager_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.MessageReceiver_MembersInjector;
import com.zenvevia.amp.lib.messaging.NotificationActivity;
import com.zenvevia.amp.lib.messaging.NotificationActivity_MembersInjector;
import com.zenvevia.amp.lib.mobile.push.PushListenerService;
import com.zenvevia.amp.lib.mobile.push.PushListenerService_MembersInjector;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventManager_MembersInjector;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.score.RegisterUser_MembersInjector;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity_MembersInjector;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sponsor.SponsorService_MembersInjector;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer_MembersInjector;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.AbstractLoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.LoadingService_MembersInjector;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.AmpWebViewClient_Factory;
import com.zenvevia.amp.lib.web.AmpWebViewClient_MembersInjector;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.zenvevia.amp.lib.weather.WeatherAlertService;
import com.zenvevia.amp.lib.weather.WeatherAlertService_MembersInjector;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * DoubleCheck guards its first get() with double-checked locking, so each cached type is built at
 * most once even when several threads ask for it at the same moment. Everything else in this
 * component is read-only after construction.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Kept for the direct proxy calls that skip the providers. Those calls invoke a module method on
   * every use, so whether they share an instance depends on AmpModule, not on this class.
   */
  private AmpModule ampModule;
  /**
   * Each Provider field is assigned exactly once, in initialize, and is never reassigned. The
   * first get() asks AmpModule for the object and every later get() returns that same object, so
   * all fields injected from one provider share an instance for the life of this component.
   */
  private Provider<BillingManager> provideBillingManagerProvider;
  private Provider<HostProvider> provideHostProvider;
  private Provider<AbstractContentSyncer> provideAbstractContentSyncerProvider;
  private Provider<NavigationManager> provideNavigationManagerProvider;
  /**
   * This provider is also handed out as a Provider in its own right, to LoadingActivity,
   * HeaderFactory, StaticHeaderManager, FriendMarkers, AdapterFormatter and SponsorService.
   * Because it is memoized, a later get() on their side returns the same ImageLoader as
   * imageLoader().
   */
  private Provider<ImageLoader> ImageLoaderProvider;
  private Provider<AmpLocationManager> provideAmpLocationManagerProvider;
  private Provider<EventService> provideEventServiceProvider;
  private Provider<ServiceManager> provideServiceManagerProvider;
  private Provider<LoadingService> provideLoadingServiceProvider;
  private Provider<SubmitStartupValues> provideSubmitStartupValuesProvider;
  private Provider<MessageManager> provideMessageManagerProvider;
  private Provider<SponsorService> provideSponsorServiceProvider;
  private Provider<Factory> provideFactoryProvider;
  private Provider<ContentSyncer> provideContentSyncerProvider;
  private Provider<ServiceToTableMap> provideServiceToTableMapProvider;
  private Provider<WeatherHelper> provideWeatherHelperProvider;

  /**
   * Only Builder.build() calls this, and only after it has checked that ampModule is set, so
   * initialize can use builder.ampModule without a null check.
   */
  private DaggerApplicationComponent(Builder builder) {  
    initialize(builder);
  }

  /**
   * Callers must pass a module through ampModule(...) before build(). Otherwise build() throws
   * IllegalStateException.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Asks AmpWebViewClient_Factory for a client and fills in its location manager and navigation
   * manager. Nothing caches the result here, so each call to injectHeaderFactory goes through this
   * path again.
   */
  private AmpWebViewClient getAmpWebViewClient() {
    return injectAmpWebViewClient(AmpWebViewClient_Factory.newAmpWebViewClient());
  }

  /**
   * Wraps each AmpModule factory in DoubleCheck without calling it yet. Because no object is made
   * at this point, the order of these assignments does not decide the order in which objects are
   * created; the first get() on a provider does that.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
  
    // This AbstractContentSyncer provider is separate from provideContentSyncerProvider further
    // down. contentSyncer() and SyncCallableService read this one, while EventManager reads the
    // ContentSyncer one.
    this.provideAbstractContentSyncerProvider = DoubleCheck.provider(AmpModule_ProvideAbstractContentSyncerFactory.create(builder.ampModule));
        
    this.provideNavigationManagerProvider = DoubleCheck.provider(AmpModule_ProvideNavigationManagerFactory.create(builder.ampModule));
      
        
    this.ImageLoaderProvider = DoubleCheck.provider(AmpModule_ImageLoaderFactory.create(builder.ampModule));
        
    this.provideAmpLocationManagerProvider = DoubleCheck.provider(AmpModule_ProvideAmpLocationManagerFactory.create(builder.ampModule));
        
    this.provideEventServiceProvider = DoubleCheck.provider(AmpModule_ProvideEventServiceFactory.create(builder.ampModule));
        
    // The raw module is saved between the provider setups because the proxy calls in the accessors
    // and inject helpers need it after initialize returns.
    this.ampModule = builder.ampModule;    
    this.provideServiceManagerProvider = DoubleCheck.provider(AmpModule_ProvideServiceManagerFactory.create(builder.ampModule));
        
    this.provideLoadingServiceProvider = DoubleCheck.provider(AmpModule_ProvideLoadingServiceFactory.create(builder.ampModule));
        
    this.provideHostProvider = DoubleCheck.provider(AmpModule_ProvideHostProviderFactory.create(builder.ampModule));
        
    this.provideBillingManagerProvider = DoubleCheck.provider(AmpModule_ProvideBillingManagerFactory.create(builder.ampModule));
        
    this.provideSubmitStartupValuesProvider = DoubleCheck.provider(AmpModule_ProvideSubmitStartupValuesFactory.create(builder.ampModule));
        
    this.provideMessageManagerProvider = DoubleCheck.provider(AmpModule_ProvideMessageManagerFactory.create(builder.ampModule));
        
    this.provideSponsorServiceProvider = DoubleCheck.provider(AmpModule_ProvideSponsorServiceFactory.create(builder.ampModule));
        
    this.provideFactoryProvider = DoubleCheck.provider(AmpModule_ProvideFactoryFactory.create(builder.ampModule));
        
    this.provideContentSyncerProvider = DoubleCheck.provider(AmpModule_ProvideContentSyncerFactory.create(builder.ampModule));
        
    this.provideServiceToTableMapProvider = DoubleCheck.provider(AmpModule_ProvideServiceToTableMapFactory.create(builder.ampModule));

    // WeatherAlertService is the only injection helper that reads this provider.
    this.provideWeatherHelperProvider = DoubleCheck.provider(AmpModule_ProvideWeatherHelperFactory.create(builder.ampModule));
  }


  /**
   * Returns the memoized AbstractContentSyncer, the same object that injectSyncCallableService
   * passes to a SyncCallableService.
   */
  @Override
  public AbstractContentSyncer contentSyncer() {
    return provideAbstractContentSyncerProvider.get();
  }

  @Override
  public NavigationManager navigationManager() {
    return provideNavigationManagerProvider.get();
  }

  /**
   * Every call returns the one ImageLoader held by ImageLoaderProvider.
   */
  @Override
  public ImageLoader imageLoader() {
    return ImageLoaderProvider.get();
  }

  @Override
  public AmpLocationManager locationManager() {
    return provideAmpLocationManagerProvider.get();
  }

  @Override
  public EventService eventService() {
    return provideEventServiceProvider.get();
  }

  /**
   * Calls the module method each time and returns its result as is, without running
   * injectHeaderFactory on it. Its web client, image loader provider and navigation manager are
   * filled only when someone passes it to inject(HeaderFactory).
   */
  @Override
  public HeaderFactory getHeaderFactory() {
        return AmpModule_ProvideHeaderFactoryFactory.proxyProvideHeaderFactory(ampModule);
  }

  /**
   * Like getHeaderFactory, this asks the module on every call and does not inject the result. Its
   * fields are filled through inject(StaticHeaderManager).
   */
  @Override
  public StaticHeaderManager getStaticHeaderManager() {
        return AmpModule_ProvideStaticHeaderManagerFactory.proxyProvideStaticHeaderManager(ampModule);
  }

  /**
   * Each inject overload fills the given object in place. The helper's return value is the same
   * reference and is dropped here.
   */
  @Override
  public void inject(LoadingActivity loadingActivity) {
    injectLoadingActivity(loadingActivity);
  }

  @Override
  public void inject(NotificationActivity notificationActivity) {
    injectNotificationActivity(notificationActivity);
  }

  @Override
  public void inject(AnalyticsHolder analyticsHolder) {
  
  }

  @Override
  public void inject(FullScreenSponsorActivity fullScreenSponsorActivity) {
    injectFullScreenSponsorActivity(fullScreenSponsorActivity);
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
  public void inject(StaticHeaderManager staticHeaderManager) {
    injectStaticHeaderManager(staticHeaderManager);
  }

  @Override
  public void inject(FriendMarkers friendMarkers) {
    injectFriendMarkers(friendMarkers);
  }

  /**
   * Java picks the overload from the argument's compile-time type. So a LoadingService passed
   * through a variable of type AbstractLoadingService lands here and gets only the three base
   * fields, not its event service or its own host provider.
   */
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
  public void inject(HttpAmpService httpAmpService) {
  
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
  public void inject(SliderMenu sliderMenu) {
  
  }

  @Override
  public void inject(CustomMapSource customMapSource) {
    injectCustomMapSource(customMapSource);
  }

  @Override
  public void inject(DropPinMarkers dropPinMarkers) {
  
  }

  @Override
  public void inject(TileFactory tileFactory) {
  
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
  public void inject(HandleTags handleTags) {
  
  }

  @Override
  public void inject(NavigationManagerImpl navigationManagerImpl) {
    injectNavigationManagerImpl(navigationManagerImpl);
  }

  @Override
  public void inject(Factory factory) {
  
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
  public void inject(WebViewManager webViewManager) {
  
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
  public void inject(WeatherAlertService weatherAlertService) {
    injectWeatherAlertService(weatherAlertService);
  }

  /**
   * Fills eleven fields in a fixed order. Service manager, location manager, navigation manager,
   * loading service, host provider, billing manager and submit values come from memoized
   * providers. The sync callable service and the download messages callable are fetched anew from
   * the module for this one call.
   */
  private LoadingActivity injectLoadingActivity(LoadingActivity instance) {
    LoadingActivity_MembersInjector.injectServiceManager(instance, provideServiceManagerProvider.get());
    LoadingActivity_MembersInjector.injectMLocationManager(instance, provideAmpLocationManagerProvider.get());
    LoadingActivity_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    LoadingActivity_MembersInjector.injectLoadingService(instance, provideLoadingServiceProvider.get());
    LoadingActivity_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    LoadingActivity_MembersInjector.injectBillingManager(instance, provideBillingManagerProvider.get());
    LoadingActivity_MembersInjector.injectCallableSvc(instance, AmpModule_ProvideSyncCallableServiceFactory.proxyProvideSyncCallableService(ampModule));
    LoadingActivity_MembersInjector.injectDownloadMessageCallable(instance, AmpModule_ProvideDownloadMessagesCallableFactory.proxyProvideDownloadMessagesCallable(ampModule));
    // The activity receives both the provider and its current value. Since the provider is
    // memoized, a later get() by the activity returns the same ImageLoader that is injected on the
    // next line.
    LoadingActivity_MembersInjector.injectProviderForImageLoader(instance, ImageLoaderProvider);
    LoadingActivity_MembersInjector.injectImageLoader(instance, ImageLoaderProvider.get());
    LoadingActivity_MembersInjector.injectSubmitValues(instance, provideSubmitStartupValuesProvider.get());
    return instance;
  }

  /**
   * The MessageManager passed in here is the memoized one. A MessageManager given to
   * inject(MessageManager) gets its navigation manager set, but only if it is that same object.
   */
  private NotificationActivity injectNotificationActivity(NotificationActivity instance) {
    NotificationActivity_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  private FullScreenSponsorActivity injectFullScreenSponsorActivity(FullScreenSponsorActivity instance) {
    FullScreenSponsorActivity_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    FullScreenSponsorActivity_MembersInjector.injectSponsorService(instance, provideSponsorServiceProvider.get());
    return instance;
  }

  /**
   * Only getAmpWebViewClient uses this helper. Both fields come from memoized providers, so every
   * client shares the app's location manager and navigation manager.
   */
  private AmpWebViewClient injectAmpWebViewClient(AmpWebViewClient instance) {
    AmpWebViewClient_MembersInjector.injectLocationManager(instance, provideAmpLocationManagerProvider.get());
    AmpWebViewClient_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    return instance;
  }

  /**
   * Each call builds a separate AmpWebViewClient through getAmpWebViewClient. For example,
   * injecting two HeaderFactory objects asks AmpWebViewClient_Factory twice, while both factories
   * still share one ImageLoader provider and one navigation manager.
   */
  private HeaderFactory injectHeaderFactory(HeaderFactory instance) {
    HeaderFactory_MembersInjector.injectWebClient(instance, getAmpWebViewClient());
    HeaderFactory_MembersInjector.injectProviderForImageLoader(instance, ImageLoaderProvider);
    HeaderFactory_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    return instance;
  }

  private RegisterUser injectRegisterUser(RegisterUser instance) {
    RegisterUser_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    return instance;
  }

  private MessageManager injectMessageManager(MessageManager instance) {
    MessageManager_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    return instance;
  }

  /**
   * Uses the ContentSyncer provider, not the AbstractContentSyncer one that contentSyncer()
   * returns. Host provider and Factory are memoized as well.
   */
  private EventManager injectEventManager(EventManager instance) {
    EventManager_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    EventManager_MembersInjector.injectFactory(instance, provideFactoryProvider.get());
    EventManager_MembersInjector.injectSyncer(instance, provideContentSyncerProvider.get());
    return instance;
  }

  /**
   * The callable gets the same memoized MessageManager that NotificationActivity, MessageReceiver
   * and PushListenerService receive, so messages downloaded here reach the shared manager.
   */
  private DownloadMessagesCallable injectDownloadMessagesCallable(DownloadMessagesCallable instance) {
    DownloadMessagesCallable_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    DownloadMessagesCallable_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  private StaticHeaderManager injectStaticHeaderManager(StaticHeaderManager instance) {
    StaticHeaderManager_MembersInjector.injectProviderForImageLoader(instance, ImageLoaderProvider);
    StaticHeaderManager_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    return instance;
  }

  private FriendMarkers injectFriendMarkers(FriendMarkers instance) {
    FriendMarkers_MembersInjector.injectProviderForImageLoader(instance, ImageLoaderProvider);
    return instance;
  }

  /**
   * The sync callable service comes from a direct module call, made once for this instance.
   * Service-to-table map and host provider are the memoized ones.
   */
  private AbstractLoadingService injectAbstractLoadingService(AbstractLoadingService instance) {
    AbstractLoadingService_MembersInjector.injectServiceToTableMap(instance, provideServiceToTableMapProvider.get());
    AbstractLoadingService_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    AbstractLoadingService_MembersInjector.injectCallableSvc(instance, AmpModule_ProvideSyncCallableServiceFactory.proxyProvideSyncCallableService(ampModule));
    return instance;
  }

  /**
   * Passes the same AbstractContentSyncer that contentSyncer() returns, so the callable service
   * and other callers of that accessor work on one syncer.
   */
  private SyncCallableService injectSyncCallableService(SyncCallableService instance) {
    SyncCallableService_MembersInjector.injectContentSyncer(instance, provideAbstractContentSyncerProvider.get());
    return instance;
  }

  /**
   * Fills the AbstractLoadingService fields first, then the LoadingService ones. Both host
   * provider writes pass the same memoized object. The sync callable service is fetched from the
   * module once per call.
   */
  private LoadingService injectLoadingService(LoadingService instance) {
    AbstractLoadingService_MembersInjector.injectServiceToTableMap(instance, provideServiceToTableMapProvider.get());
    AbstractLoadingService_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    AbstractLoadingService_MembersInjector.injectCallableSvc(instance, AmpModule_ProvideSyncCallableServiceFactory.proxyProvideSyncCallableService(ampModule));
    LoadingService_MembersInjector.injectEventSvc(instance, provideEventServiceProvider.get());
    LoadingService_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    return instance;
  }

  /**
   * Receives the memoized AmpLocationManager that locationManager() returns.
   */
  private SendLocationService injectSendLocationService(SendLocationService instance) {
    SendLocationService_MembersInjector.injectLocationManager(instance, provideAmpLocationManagerProvider.get());
    return instance;
  }

  /**
   * The HTTP service is fetched from the module on each call, here and likewise in ImageFinder,
   * ImageManager and AbstractContentSyncer injection. Whether they share one service depends on
   * AmpModule.
   */
  private AmpImageDownloader injectAmpImageDownloader(AmpImageDownloader instance) {
    AmpImageDownloader_MembersInjector.injectHttpAmpService(instance, AmpModule_ProvideHttpAmpServiceFactory.proxyProvideHttpAmpService(ampModule));
    return instance;
  }

  private SubmitFormTask injectSubmitFormTask(SubmitFormTask instance) {
    SubmitFormTask_MembersInjector.injectHost(instance, provideHostProvider.get());
    return instance;
  }

  /**
   * Only the navigation manager is set, from the memoized provider that every other navigation
   * consumer here also uses.
   */
  private LibraryApplication injectLibraryApplication(LibraryApplication instance) {
    LibraryApplication_MembersInjector.injectInjectedNavManager(instance, provideNavigationManagerProvider.get());
    return instance;
  }

  private MessageReceiver injectMessageReceiver(MessageReceiver instance) {
    MessageReceiver_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    MessageReceiver_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    return instance;
  }

  /**
   * Location manager and host provider both come from memoized providers, so this service sees the
   * same location state as CustomMapSource and SendLocationService.
   */
  private FriendFinderService injectFriendFinderService(FriendFinderService instance) {
    FriendFinderService_MembersInjector.injectLocationManager(instance, provideAmpLocationManagerProvider.get());
    FriendFinderService_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    return instance;
  }

  /**
   * Sets only the host provider on whatever AmpLocationManager is passed in. The object behind
   * locationManager() is filled only if a caller passes that object back through
   * inject(AmpLocationManager).
   */
  private AmpLocationManager injectAmpLocationManager(AmpLocationManager instance) {
    AmpLocationManager_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    return instance;
  }

  /**
   * Reading provideLoadingServiceProvider makes this task share the one LoadingService with
   * LoadingActivity.
   */
  private CheckRevisionTask injectCheckRevisionTask(CheckRevisionTask instance) {
    CheckRevisionTask_MembersInjector.injectLoadingService(instance, provideLoadingServiceProvider.get());
    return instance;
  }

  private ParkingService injectParkingService(ParkingService instance) {
    ParkingService_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    ParkingService_MembersInjector.injectInjectedNavManager(instance, provideNavigationManagerProvider.get());
    return instance;
  }

  private CustomMapSource injectCustomMapSource(CustomMapSource instance) {
    CustomMapSource_MembersInjector.injectLocationManager(instance, provideAmpLocationManagerProvider.get());
    return instance;
  }

  /**
   * Gets the ImageLoader provider itself, not an instance, plus the memoized billing manager that
   * LoadingActivity and NavigationManagerImpl also hold.
   */
  private AdapterFormatter injectAdapterFormatter(AdapterFormatter instance) {
    AdapterFormatter_MembersInjector.injectProviderForImageLoader(instance, ImageLoaderProvider);
    AdapterFormatter_MembersInjector.injectBillingManager(instance, provideBillingManagerProvider.get());
    return instance;
  }

  /**
   * The service-to-table map is the memoized one shared with the loading services. The HTTP
   * service comes from a direct module call.
   */
  private AbstractContentSyncer injectAbstractContentSyncer(AbstractContentSyncer instance) {
    AbstractContentSyncer_MembersInjector.injectServiceToTableMap(instance, provideServiceToTableMapProvider.get());
    AbstractContentSyncer_MembersInjector.injectHttpAmpService(instance, AmpModule_ProvideHttpAmpServiceFactory.proxyProvideHttpAmpService(ampModule));
    return instance;
  }

  /**
   * Whether the memoized NavigationManager is this class depends on AmpModule. Its event service,
   * billing manager and host provider are filled only when it is passed through
   * inject(NavigationManagerImpl).
   */
  private NavigationManagerImpl injectNavigationManagerImpl(NavigationManagerImpl instance) {
    NavigationManagerImpl_MembersInjector.injectEventSvc(instance, provideEventServiceProvider.get());
    NavigationManagerImpl_MembersInjector.injectBillingManager(instance, provideBillingManagerProvider.get());
    NavigationManagerImpl_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    return instance;
  }

  /**
   * Three fields: memoized host provider, memoized navigation manager and the ImageLoader
   * provider. The SponsorService given to FullScreenSponsorActivity comes from
   * provideSponsorServiceProvider and is filled here only if passed in.
   */
  private SponsorService injectSponsorService(SponsorService instance) {
    SponsorService_MembersInjector.injectHostProvider(instance, provideHostProvider.get());
    SponsorService_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    SponsorService_MembersInjector.injectProviderForImageLoader(instance, ImageLoaderProvider);
    return instance;
  }

  private InitializeBeacons injectInitializeBeacons(InitializeBeacons instance) {
    InitializeBeacons_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    return instance;
  }

  /**
   * Shares the memoized MessageManager and NavigationManager with the activities and receivers
   * that also inject them.
   */
  private PushListenerService injectPushListenerService(PushListenerService instance) {
    PushListenerService_MembersInjector.injectMessageManager(instance, provideMessageManagerProvider.get());
    PushListenerService_MembersInjector.injectNavManager(instance, provideNavigationManagerProvider.get());
    return instance;
  }

  /**
   * Asks the module for an HTTP service again, apart from the calls made for AmpImageDownloader
   * and ImageManager.
   */
  private ImageFinder injectImageFinder(ImageFinder instance) {
    ImageFinder_MembersInjector.injectHttpAmpService(instance, AmpModule_ProvideHttpAmpServiceFactory.proxyProvideHttpAmpService(ampModule));
    return instance;
  }

  private ImageManager injectImageManager(ImageManager instance) {
    ImageManager_MembersInjector.injectHttpAmpService(instance, AmpModule_ProvideHttpAmpServiceFactory.proxyProvideHttpAmpService(ampModule));
    return instance;
  }

  /**
   * Both members come from singleton providers, so the service shares the location manager and the
   * weather helper with the rest of the app.
   */
  private WeatherAlertService injectWeatherAlertService(WeatherAlertService instance) {
    WeatherAlertService_MembersInjector.injectMLocationManager(instance, provideAmpLocationManagerProvider.get());
    WeatherAlertService_MembersInjector.injectWeatherHelper(instance, provideWeatherHelperProvider.get());
    return instance;
  }

  /**
   * Holds the single required module until build() copies it into a new component. It is reusable:
   * each build() makes a separate component with its own set of singletons.
   */
  public static final class Builder {
    private AmpModule ampModule;
  
    private Builder() {
    }

    /**
     * A component built without a module would fail inside initialize, so the check stops that up
     * front and names the missing module in the exception message.
     */
    public ApplicationComponent build() {
      if (ampModule == null) {
        throw new IllegalStateException(AmpModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
  
    /**
     * Rejects null at once through Preconditions.checkNotNull. Calling it again replaces the
     * module, so the last value set before build() wins.
     */
    public Builder ampModule(AmpModule ampModule) {
      this.ampModule = Preconditions.checkNotNull(ampModule);
      return this;
    }
  }
}
