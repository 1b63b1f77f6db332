/*
 * Declares the application-wide Dagger graph built over AmpModule; Dagger writes the
 * implementation. The @Singleton mark lets bindings scoped @Singleton in the module live once per
 * component instance. The methods without parameters return bindings from that graph. Each inject
 * method fills the @Inject members of an object built elsewhere, such as an activity or a task.
 * Until that object has been passed to its inject overload, its injected fields keep their default
 * null.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.LoadingActivity;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.ff.FriendFinderService;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.AmpImageDownloader;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.map.SliderMenu;
import com.zenvevia.amp.lib.map.gps_map.CustomMapSource;
import com.zenvevia.amp.lib.map.gps_map.drop_pin.DropPinMarkers;
import com.zenvevia.amp.lib.map.gps_map.friend.FriendMarkers;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;
import com.zenvevia.amp.lib.map.tiled.TileFactory;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.NotificationActivity;
import com.zenvevia.amp.lib.mobile.push.PushListenerService;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.score.RegisterUser;
import com.zenvevia.amp.lib.sponsor.FullScreenSponsorActivity;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.weather.WeatherAlertService;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Application-wide graph, built once by LibraryApplication from AmpModule. Getters hand out the
 * shared services; each class that injects itself from LibraryApplication.context needs its own
 * inject overload here.
 */
@Singleton
@Component(modules = {AmpModule.class})
public interface ApplicationComponent {
	// Methods without parameters are provision methods. Each call goes through the binding, so a
	// scoped binding returns the same object every time, while an unscoped one may return a new
	// one.
	AbstractContentSyncer contentSyncer();
	NavigationManager navigationManager();
	ImageLoader imageLoader();
	AmpLocationManager locationManager();
	EventService eventService();
	HeaderFactory getHeaderFactory();
	StaticHeaderManager getStaticHeaderManager();
	// Java picks the overload from the argument's declared type at compile time. Dagger then
	// injects the members of that type and of its superclasses only. An object whose declared type
	// is an unlisted subclass of a listed type therefore gets only the base class members.
	void inject(LoadingActivity loadingActivity);
	void inject(NotificationActivity notificationActivity);
	void inject(AnalyticsHolder analyticsHolder);
	void inject(FullScreenSponsorActivity fullScreenSponsorActivity);
	void inject(HeaderFactory headerFactory);
	void inject(RegisterUser registerUser);
	void inject(MessageManager messageManager);
	void inject(EventManager eventManager);
	void inject(DownloadMessagesCallable downloadMessagesCallable);
	void inject(StaticHeaderManager staticHeaderManager);
	void inject(FriendMarkers friendMarkers);
	// AbstractLoadingService and LoadingService each have an overload. A reference declared as
	// LoadingService resolves to the more specific one, which also fills the members declared in
	// the subclass.
	void inject(AbstractLoadingService abstractLoadingService);
	void inject(SyncCallableService syncCallableService);
	void inject(LoadingService loadingService);
	void inject(SendLocationService sendLocationService);
	void inject(HttpAmpService httpAmpService);
	void inject(AmpImageDownloader ampImageDownloader);
	// A SubmitFormTask's injected members are set only when an instance is passed here; creating
	// the task with new does not fill them.
	void inject(SubmitFormTask submitFormTask);
	void inject(LibraryApplication libraryApplication);
	void inject(MessageReceiver messageReceiver);
	void inject(FriendFinderService friendFinderService);
	void inject(AmpLocationManager ampLocationManager);
	void inject(CheckRevisionTask checkRevisionTask);
	void inject(ParkingService parkingService);
	void inject(SliderMenu sliderMenu);
	void inject(CustomMapSource customMapSource);
	void inject(DropPinMarkers dropPinMarkers);
	void inject(TileFactory tileFactory);
	void inject(AdapterFormatter adapterFormatter);
	void inject(AbstractContentSyncer abstractContentSyncer);
	void inject(HandleTags handleTags);
	void inject(NavigationManagerImpl navigationManagerImpl);
	// This Factory is com.zenvevia.amp.lib.Factory from the imports, not the
	// dagger.internal.Factory that the provider classes in this package implement.
	void inject(Factory factory);
	void inject(SponsorService sponsorService);
	void inject(InitializeBeacons initializeBeacons);
	void inject(WebViewManager webViewManager);
	void inject(PushListenerService pushListenerService);
	void inject(ImageFinder imageFinder);
	void inject(ImageManager imageManager);
	void inject(WeatherAlertService weatherAlertService);
}
