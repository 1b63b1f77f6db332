/*
 * Fills the non-constructor dependencies of an existing BaseActivityHelper by assigning its fields
 * directly. injectMembers resolves each provider and routes the result through one static setter
 * per field, in a fixed order. BaseActivityHelper_Factory reuses the same static setters after it
 * constructs a helper, so both paths set the fields identically. The ImageLoader dependency is
 * stored as its Provider rather than as a resolved object. Calling injectMembers again on the same
 * helper overwrites every field with fresh provider results.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.messaging.MessageManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.weather.WeatherHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivityHelper_MembersInjector implements MembersInjector<BaseActivityHelper> {
  private final Provider<WeatherHelper> weatherHelperProvider;
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<MapController> mapControllerProvider;
  /**
   * Unlike the other providers, this one is never called here; it is stored on the helper as it
   * is.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<MessageManager> messageManagerProvider;
  private final Provider<EventService> eventSvcProvider;
  private final Provider<NavigationManager> navManagerProvider;
  /**
   * This is com.zenvevia.amp.lib.Factory from the imports, not Dagger's Factory type.
   */
  private final Provider<Factory> factoryProvider;

  public BaseActivityHelper_MembersInjector(Provider<WeatherHelper> weatherHelperProvider, Provider<ServiceManager> serviceManagerProvider, Provider<MapController> mapControllerProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<MessageManager> messageManagerProvider, Provider<EventService> eventSvcProvider, Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider) {  
    this.weatherHelperProvider = weatherHelperProvider;
    this.serviceManagerProvider = serviceManagerProvider;
    this.mapControllerProvider = mapControllerProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.eventSvcProvider = eventSvcProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface. No provider is called until
   * injectMembers runs.
   */
  public static MembersInjector<BaseActivityHelper> create(Provider<WeatherHelper> weatherHelperProvider, Provider<ServiceManager> serviceManagerProvider, Provider<MapController> mapControllerProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<MessageManager> messageManagerProvider, Provider<EventService> eventSvcProvider, Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider) {  
      return new BaseActivityHelper_MembersInjector(weatherHelperProvider, serviceManagerProvider, mapControllerProvider, providerForImageLoaderProvider, messageManagerProvider, eventSvcProvider, navManagerProvider, factoryProvider);
  }

  @Override 
  public void injectMembers(BaseActivityHelper instance) {  
    injectWeatherHelper(instance, weatherHelperProvider.get());
    injectServiceManager(instance, serviceManagerProvider.get());
    injectMapController(instance, mapControllerProvider.get());
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    injectMessageManager(instance, messageManagerProvider.get());
    injectEventSvc(instance, eventSvcProvider.get());
    injectNavManager(instance, navManagerProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * The static setters write fields directly. This compiles only because the fields are visible
   * within this package, so making them private would break these assignments and the factory that
   * calls them.
   */
  public static void injectWeatherHelper(BaseActivityHelper instance, WeatherHelper weatherHelper) {
    instance.weatherHelper = weatherHelper;
  }

  public static void injectServiceManager(BaseActivityHelper instance, ServiceManager serviceManager) {
    instance.serviceManager = serviceManager;
  }

  public static void injectMapController(BaseActivityHelper instance, MapController mapController) {
    instance.mapController = mapController;
  }

  /**
   * Stores the Provider itself, so each later get() by the helper returns whatever the binding
   * supplies, which may be a new loader per call.
   */
  public static void injectProviderForImageLoader(BaseActivityHelper instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }

  public static void injectMessageManager(BaseActivityHelper instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  public static void injectEventSvc(BaseActivityHelper instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }

  public static void injectNavManager(BaseActivityHelper instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }

  /**
   * The value is stored as given, with no null or type checks beyond the parameter type.
   */
  public static void injectFactory(BaseActivityHelper instance, Factory factory) {
    instance.factory = factory;
  }
}
