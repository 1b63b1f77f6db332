/*
 * Builds BaseActivityHelper instances for Dagger. Each get() constructs a helper from the Activity
 * provider, then fills its other dependencies by passing provider results to the static setters of
 * BaseActivityHelper_MembersInjector. The providers are captured once, through the constructor or
 * create(). Every get() call produces a new helper and asks each provider again. The ImageLoader
 * is the exception: its Provider itself is stored on the helper, so the loader is fetched only
 * when the helper asks for it. newBaseActivityHelper builds a helper from the constructor argument
 * alone, with no field injection.
 */
package com.zenvevia.amp.lib.base;

import android.app.Activity;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseActivityHelper_Factory implements Factory<BaseActivityHelper> {
  private final Provider<Activity> activityProvider;
  private final Provider<WeatherHelper> weatherHelperProvider;
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<MapController> mapControllerProvider;
  /**
   * Handed to the helper unresolved rather than through get(), so the helper decides when and how
   * often to obtain an ImageLoader.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<MessageManager> messageManagerProvider;
  private final Provider<EventService> eventSvcProvider;
  private final Provider<NavigationManager> navManagerProvider;
  /**
   * Written fully qualified because the simple name Factory in this file already means the
   * imported Dagger interface that this class implements.
   */
  private final Provider<com.zenvevia.amp.lib.Factory> factoryProvider;

  public BaseActivityHelper_Factory(Provider<Activity> activityProvider, Provider<WeatherHelper> weatherHelperProvider, Provider<ServiceManager> serviceManagerProvider, Provider<MapController> mapControllerProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<MessageManager> messageManagerProvider, Provider<EventService> eventSvcProvider, Provider<NavigationManager> navManagerProvider, Provider<com.zenvevia.amp.lib.Factory> factoryProvider) {  
    this.activityProvider = activityProvider;
    this.weatherHelperProvider = weatherHelperProvider;
    this.serviceManagerProvider = serviceManagerProvider;
    this.mapControllerProvider = mapControllerProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.eventSvcProvider = eventSvcProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override 
  public BaseActivityHelper get() {  
    // provideInstance is static, so code that already holds the providers can build a helper
    // without creating a factory object.
    return provideInstance(activityProvider, weatherHelperProvider, serviceManagerProvider, mapControllerProvider, providerForImageLoaderProvider, messageManagerProvider, eventSvcProvider, navManagerProvider, factoryProvider);
  }

  public static BaseActivityHelper provideInstance(Provider<Activity> activityProvider, Provider<WeatherHelper> weatherHelperProvider, Provider<ServiceManager> serviceManagerProvider, Provider<MapController> mapControllerProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<MessageManager> messageManagerProvider, Provider<EventService> eventSvcProvider, Provider<NavigationManager> navManagerProvider, Provider<com.zenvevia.amp.lib.Factory> factoryProvider) {
    // Construction comes first because the setters below need an existing object. The Activity is
    // the only constructor dependency; everything else is assigned to fields afterwards.
    BaseActivityHelper instance = new BaseActivityHelper(activityProvider.get());
    BaseActivityHelper_MembersInjector.injectWeatherHelper(instance, weatherHelperProvider.get());
    BaseActivityHelper_MembersInjector.injectServiceManager(instance, serviceManagerProvider.get());
    BaseActivityHelper_MembersInjector.injectMapController(instance, mapControllerProvider.get());
    // Passes the Provider, not its result, to match the Provider<ImageLoader> field on the helper,
    // so no ImageLoader is obtained here.
    BaseActivityHelper_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    BaseActivityHelper_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    BaseActivityHelper_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    BaseActivityHelper_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    BaseActivityHelper_MembersInjector.injectFactory(instance, factoryProvider.get());
    return instance;
  }

  /**
   * Works the same as the constructor. It only stores the providers and calls none of them, so
   * nothing is resolved until get() runs.
   */
  public static BaseActivityHelper_Factory create(Provider<Activity> activityProvider, Provider<WeatherHelper> weatherHelperProvider, Provider<ServiceManager> serviceManagerProvider, Provider<MapController> mapControllerProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<MessageManager> messageManagerProvider, Provider<EventService> eventSvcProvider, Provider<NavigationManager> navManagerProvider, Provider<com.zenvevia.amp.lib.Factory> factoryProvider) {  
    return new BaseActivityHelper_Factory(activityProvider, weatherHelperProvider, serviceManagerProvider, mapControllerProvider, providerForImageLoaderProvider, messageManagerProvider, eventSvcProvider, navManagerProvider, factoryProvider);
  }

  /**
   * Builds a helper from an Activity alone and skips every field setter, so the injected fields
   * keep whatever values the class itself gives them.
   */
  public static BaseActivityHelper newBaseActivityHelper(Activity activity) {
    return new BaseActivityHelper(activity);
  }
}
