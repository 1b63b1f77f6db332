/*
 * Dagger members injector that fills the injected fields of LoadingActivity from ten providers.
 * The constructor and create take the providers in one fixed order and store them. injectMembers
 * then calls get on each provider and hands the result to a static method that assigns one field.
 * The image loader provider is used twice, once stored as a Provider and once resolved to an
 * ImageLoader, so eleven fields are set from ten providers.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.zenvevia.amp.lib.sync.SubmitStartupValues;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingActivity_MembersInjector implements MembersInjector<LoadingActivity> {
  /**
   * Each field holds a provider, not a value, so every injectMembers call resolves its values
   * again according to each provider's scope.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<AmpLocationManager> mLocationManagerProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<LoadingService> loadingServiceProvider;

  private final Provider<HostProvider> hostProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<DownloadMessagesCallable> downloadMessageCallableProvider;

  private final Provider<ImageLoader> imageLoaderAndProviderForImageLoaderProvider;

  private final Provider<SubmitStartupValues> submitValuesProvider;

  /**
   * The parameters are positional and each is stored in the field of the same name; since all ten
   * types differ, a misplaced argument fails to compile.
   */
  public LoadingActivity_MembersInjector(Provider<ServiceManager> serviceManagerProvider, Provider<AmpLocationManager> mLocationManagerProvider, Provider<NavigationManager> navManagerProvider, Provider<LoadingService> loadingServiceProvider, Provider<HostProvider> hostProvider, Provider<BillingManager> billingManagerProvider, Provider<SyncCallableService> callableSvcProvider, Provider<DownloadMessagesCallable> downloadMessageCallableProvider, Provider<ImageLoader> imageLoaderAndProviderForImageLoaderProvider, Provider<SubmitStartupValues> submitValuesProvider) {  
    this.serviceManagerProvider = serviceManagerProvider;
    this.mLocationManagerProvider = mLocationManagerProvider;
    this.navManagerProvider = navManagerProvider;
    this.loadingServiceProvider = loadingServiceProvider;
    this.hostProvider = hostProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.downloadMessageCallableProvider = downloadMessageCallableProvider;
    this.imageLoaderAndProviderForImageLoaderProvider = imageLoaderAndProviderForImageLoaderProvider;
    this.submitValuesProvider = submitValuesProvider;
  }

  /**
   * Builds a new injector on each call; no provider is asked for a value until injectMembers runs.
   */
  public static MembersInjector<LoadingActivity> create(Provider<ServiceManager> serviceManagerProvider, Provider<AmpLocationManager> mLocationManagerProvider, Provider<NavigationManager> navManagerProvider, Provider<LoadingService> loadingServiceProvider, Provider<HostProvider> hostProvider, Provider<BillingManager> billingManagerProvider, Provider<SyncCallableService> callableSvcProvider, Provider<DownloadMessagesCallable> downloadMessageCallableProvider, Provider<ImageLoader> imageLoaderAndProviderForImageLoaderProvider, Provider<SubmitStartupValues> submitValuesProvider) {  
    return new LoadingActivity_MembersInjector(serviceManagerProvider, mLocationManagerProvider, navManagerProvider, loadingServiceProvider, hostProvider, billingManagerProvider, callableSvcProvider, downloadMessageCallableProvider, imageLoaderAndProviderForImageLoaderProvider, submitValuesProvider);
  }

  @Override
  public void injectMembers(LoadingActivity instance) {  
    // Fields are assigned one at a time in this order; if a provider throws, the fields before it
    // are already set and the rest keep their previous values.
    injectServiceManager(instance, serviceManagerProvider.get());
    injectMLocationManager(instance, mLocationManagerProvider.get());
    injectNavManager(instance, navManagerProvider.get());
    injectLoadingService(instance, loadingServiceProvider.get());
    injectHostProvider(instance, hostProvider.get());
    injectBillingManager(instance, billingManagerProvider.get());
    injectCallableSvc(instance, callableSvcProvider.get());
    injectDownloadMessageCallable(instance, downloadMessageCallableProvider.get());
    // The provider itself is stored before the resolved image loader, so the activity ends up
    // holding both the provider and one value obtained from it.
    injectProviderForImageLoader(instance, imageLoaderAndProviderForImageLoaderProvider);
    injectImageLoader(instance, imageLoaderAndProviderForImageLoaderProvider.get());
    injectSubmitValues(instance, submitValuesProvider.get());
  }
  
  /**
   * Each static method writes exactly one field of the instance, which requires that field to be
   * visible from this package.
   */
  public static void injectServiceManager(LoadingActivity instance, ServiceManager serviceManager) {
    instance.serviceManager = serviceManager;
  }
  
  public static void injectMLocationManager(LoadingActivity instance, AmpLocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }
  
  public static void injectNavManager(LoadingActivity instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
  
  public static void injectLoadingService(LoadingActivity instance, LoadingService loadingService) {
    instance.loadingService = loadingService;
  }
  
  public static void injectHostProvider(LoadingActivity instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }
  
  public static void injectBillingManager(LoadingActivity instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }
  
  public static void injectCallableSvc(LoadingActivity instance, SyncCallableService callableSvc) {
    instance.callableSvc = callableSvc;
  }
  
  public static void injectDownloadMessageCallable(LoadingActivity instance, DownloadMessagesCallable downloadMessageCallable) {
    instance.downloadMessageCallable = downloadMessageCallable;
  }
  
  /**
   * Takes the Provider itself rather than a resolved value, unlike the other inject methods here.
   */
  public static void injectProviderForImageLoader(LoadingActivity instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }

  public static void injectImageLoader(LoadingActivity instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectSubmitValues(LoadingActivity instance, SubmitStartupValues submitValues) {
    instance.submitValues = submitValues;
  }
}
