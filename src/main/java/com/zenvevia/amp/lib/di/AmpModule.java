/*
 * Declares the application-wide Dagger bindings for the library, built around the
 * LibraryApplication passed in at construction. Almost every binding follows one pattern: a
 * package-private @Provides method forwards to a protected get method that builds the object, so a
 * subclass can swap one implementation by overriding that hook while inheriting all the others.
 * Most bindings carry @Singleton; the loading service also shares one lazily built object between
 * two bindings through a field guarded by a synchronized method. The ImageLoader binding
 * configures the library-wide image loader as a side effect.
 */
package com.zenvevia.amp.lib.di;

import android.content.Context;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.PostLoadingService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.AnalyticsHolder;
import com.zenvevia.amp.lib.beacon.InitializeBeacons;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.AmpImageDownloader;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.GoogleLocationManager;
import com.zenvevia.amp.lib.locations.SendLocationService;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.messaging.MessageReceiver;
import com.zenvevia.amp.lib.messaging.MessagingBroadcastReceiver;
import com.zenvevia.amp.lib.nav.NavigationManagerImpl;
import com.zenvevia.amp.lib.schedule.EventManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.subscriptions.HandleTags;
import com.zenvevia.amp.lib.sync.AbstractContentSyncer;
import com.zenvevia.amp.lib.sync.AbstractLoadingService;
import com.zenvevia.amp.lib.sync.ContentSyncer;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dagger.Provides;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Singleton;

@dagger.Module
public class AmpModule {

	/**
	 * The application doubles as the Context binding and is handed to the location manager, the
	 * event manager and the image loader setup; it is fixed for the module's lifetime.
	 */
	protected final LibraryApplication application;

	public AmpModule(LibraryApplication application) {
		this.application = application;
	}

	@Provides
	@Singleton
	NavigationManager provideNavigationManager() {
		return getNavigationManager();
	}

	protected NavigationManager getNavigationManager() {
		return new NavigationManagerImpl();
	}

	/**
	 * Binds Context to the application object, so anything injecting Context gets an
	 * application-level context rather than an activity.
	 */
	@Provides
	@Singleton
	Context provideContext() {
		return application;
	}
	
	@Provides
	HeaderFactory provideHeaderFactory() {
		return getHeaderFactory();
	}
	
	protected HeaderFactory getHeaderFactory() {
		return new HeaderFactory();
	}
	
	@Provides
	SendLocationService provideSendLocationService() {
		return getSendLocationService();
	}
	
	protected SendLocationService getSendLocationService() {
		return new SendLocationService();
	}
	
	@Provides
	@Singleton
	BillingManager provideBillingManager() {
		return getBillingManager();
	}

	protected BillingManager getBillingManager() {
		return new BillingManager();
	}
	
	@Provides
	@Singleton
	SponsorService provideSponsorService() {
		return getSponsorService();
	}
	
	protected SponsorService getSponsorService() {
		return new SponsorService();
	}
	
	@Provides
	@Singleton
	ServiceManager provideServiceManager() {
		return getServiceManager();
	}
	
	protected ServiceManager getServiceManager() {
		return new ServiceManager();
	}
	
	@Provides
    @Singleton
    Factory provideFactory() {
        return getFactory();
    }
	
	protected Factory getFactory() {
		return new Factory();
	}
	
	@Provides
    @Singleton
	ItemManager provideItemManager() {
		return getItemManager();
	}
	
	protected ItemManager getItemManager() {
		return new ItemManager();
	}
	
	@Provides
    @Singleton
	MessageReceiver provideMessageReceiver() {
		return getMessageReceiver();
	}
	
	protected MessageReceiver getMessageReceiver() {
		return new MessageReceiver();
	}
	
	@Provides
    @Singleton
	MessageManager provideMessageManager() {
		return getMessageManager();
	}
	
	protected MessageManager getMessageManager() {
		return new MessageManager();
	}
	
	@Provides
	SyncCallableService provideSyncCallableService() {
		return getSyncCallableService();
	}
	
	protected SyncCallableService getSyncCallableService() {
		return new SyncCallableService();
	}
	
	@Provides
    @Singleton
    ServiceToTableMap provideServiceToTableMap() {
        return getServiceToTableMap();
    }
	
	protected ServiceToTableMap getServiceToTableMap() {
        return new ServiceToTableMap();
    }
	
	@Provides
    @Singleton
    HostProvider provideHostProvider() {
        return getHostProvider();
    }

    protected HostProvider getHostProvider() {
        return new HostProvider();
    }
    
    /**
     * By default getAbstractContentSyncer yields a fresh ContentSyncer from getContentSyncer, not
     * the object bound to ContentSyncer, because each getContentSyncer call constructs a new
     * instance.
     */
    @Provides
    @Singleton
    AbstractContentSyncer provideAbstractContentSyncer() {
        return getAbstractContentSyncer();
    }
	
    /**
     * Override this method in a subclass of AmpModule to provide your own subclass of AbstractContentSyncer
     * while keeping all other library injections available.
     */
    protected AbstractContentSyncer getAbstractContentSyncer() {
        return getContentSyncer();
    }
    
    /**
     * Overriding getContentSyncer changes both this binding and the default AbstractContentSyncer
     * binding, since both call it.
     */
    @Provides
    @Singleton
    ContentSyncer provideContentSyncer() {
        return getContentSyncer();
    }
    
    protected ContentSyncer getContentSyncer() {
        return new ContentSyncer();
    }
    
    @Provides
    @Singleton
    SubmitStartupValues provideSubmitStartupValues() {
        return getSubmitStartupValues();
    }
    
    protected SubmitStartupValues getSubmitStartupValues() {
        return new SubmitStartupValues();
    }
    
    @Provides
    @Singleton
    AmpLocationManager provideAmpLocationManager() {
        return getAmpLocationManager();
    }
    
    /**
     * The default location manager is the GoogleLocationManager implementation built with the
     * application; override to bind a different AmpLocationManager.
     */
    protected AmpLocationManager getAmpLocationManager() {
        return new GoogleLocationManager(application);
    }
    
    /**
     * Goes through sharedLoadingService rather than getLoadingService directly, so this binding
     * and the AbstractLoadingService binding return the same object by default.
     */
    @Provides
    @Singleton
    LoadingService provideLoadingService() {
        return sharedLoadingService();
    }
    
    /**
     * Cache for the one LoadingService both loading bindings share; null until the first of them
     * is requested, and never reset afterwards.
     */
    private LoadingService loadingService;
    
    /**
     * Synchronized so two threads resolving the two loading bindings at once cannot both see null
     * and build separate services. getLoadingService runs once per module instance unless it
     * returns null, in which case the next call tries again.
     */
    private synchronized LoadingService sharedLoadingService() {
        if (loadingService == null) {
            loadingService = getLoadingService();
        }
        return loadingService;
    }
    
    /**
     * Hook for the concrete LoadingService; in this module it is reached only through
     * sharedLoadingService, so its result is cached.
     */
    protected LoadingService getLoadingService() {
        return new LoadingService();
    }
    
    @Provides
    @Singleton
    AbstractLoadingService provideAbstractLoadingService() {
        return getAbstractLoadingService();
    }
    
    /**
     * Defaults to the shared LoadingService; overriding this to return something else splits the
     * two bindings apart, while overriding getLoadingService keeps them on one object.
     */
    protected AbstractLoadingService getAbstractLoadingService() {
        return sharedLoadingService();
    }
    
    @Provides
	DownloadMessagesCallable provideDownloadMessagesCallable() {
		return getDownloadMessagesCallable();
	}
	
	protected DownloadMessagesCallable getDownloadMessagesCallable() {
		return new DownloadMessagesCallable();
	}
	
	@Provides
    @Singleton
	EventService provideEventService() {
	    return getEventService();
	}
	
	/**
	 * The default EventService is an EventManager built with the application.
	 */
	protected EventService getEventService() {
	    return new EventManager(application);
	}
	
	@Provides
	@Singleton
	WeatherHelper provideWeatherHelper() {
		return getWeatherHelper();
	}
	
	protected WeatherHelper getWeatherHelper() {
		return new WeatherHelper();
	}
	
	@Provides
	@Singleton
	PostLoadingService providePostLoadingService() {
		return getPostLoadingService();
	}
	
	protected PostLoadingService getPostLoadingService() {
		return new PostLoadingService();
	}
	
	@Provides
	@Singleton
	HomeActivity provideHomeActivity() {
		return getHomeActivity();
	}
	
	protected HomeActivity getHomeActivity() {
		return new HomeActivity();
	}
	
	@Provides
	@Singleton
	MessagingBroadcastReceiver provideMessagingBroadcastReceiver() {
		return getMessagingBroadcastReceiver();
	}
	
	protected MessagingBroadcastReceiver getMessagingBroadcastReceiver() {
		return new MessagingBroadcastReceiver();
	}
	
	@Provides
	@Singleton
	InitializeBeacons provideInitializeBeacons() {
		return getInitializeBeacons();
	}
	
	protected InitializeBeacons getInitializeBeacons() {
		return new InitializeBeacons();
	}
	
	@Provides
	@Singleton
	HandleTags provideHandleTags() {
		return getHandleTags();
	}
	
	protected HandleTags getHandleTags() {
		return new HandleTags();
	}
	
	@Provides
	@Singleton
	AnalyticsHolder provideAnalyticsHolder() {
		return getAnalyticsHolder();
	}
	
	protected AnalyticsHolder getAnalyticsHolder() {
		return new AnalyticsHolder();
	}
	
	@Provides
	StaticHeaderManager provideStaticHeaderManager() {
		return getStaticHeaderManager();
	}
	
	protected StaticHeaderManager getStaticHeaderManager() {
		return new StaticHeaderManager();
	}
	
	@Provides
    HttpAmpService provideHttpAmpService() {
        return getHttpAmpService();
    }
    
    protected HttpAmpService getHttpAmpService() {
        return new HttpAmpService("");
    }
	
    /**
     * Builds the display and loader configuration, installs it into the library's process-wide
     * ImageLoader instance and returns that same instance; unlike the other bindings it has no
     * overridable get hook.
     */
    @Provides 
    @Singleton
    ImageLoader ImageLoader() {
        ImageParams params = new ImageParams(-1, -1, false);
        // Default display options: cache images in memory, show the placeholder drawable while
        // loading, and pass the ImageParams object to the downloader as its extra.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().showStubImage(R.drawable.placeholder).extraForDownloader(params)
                .build();
        // Loader settings: three download threads at thread priority 3, an LRU memory cache
        // limited to 1,500,000 bytes, and an AmpImageDownloader built with the application as the
        // downloader; the display options above become the defaults.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application).threadPoolSize(3).threadPriority(3)
                .memoryCache(new LRULimitedMemoryCache(1500000))
                .imageDownloader(new AmpImageDownloader(application))
                .defaultDisplayImageOptions(options).build();
        // init has to run before the instance is returned so callers receive a configured loader
        // rather than an uninitialised one.
        ImageLoader.getInstance().init(config);
        return ImageLoader.getInstance();
    }
    /**
     * Marker annotation with no members; runtime retention keeps it visible to reflection.
     */
    @Retention(RetentionPolicy.RUNTIME) public @interface MapTiles{};
}
