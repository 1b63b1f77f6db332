/*
 * Fills the injected fields of a MainActivity from thirteen Dagger providers. A component builds
 * the injector through create, handing over one Provider per dependency, and later calls
 * injectMembers on each activity instance. That method asks every provider for a value and stores
 * it through static setters that write the activity's fields directly. The first three values go
 * through HomeActivity_MembersInjector's setters and the rest through this class's own. The
 * ImageLoader entry differs: the provider object itself is stored, not a value taken from it.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sync.LoadingService;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector for MainActivity. Its only state is the final providers, so
 * one instance can inject any number of activities.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each provider is stored unchanged and only queried inside injectMembers, so building the
   * injector resolves no dependency.
   */
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<LoadingService> loadingServiceProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<CheckRevisionTask> checkRevisionTaskProvider;
  private final Provider<PostLaunchTask> postLaunchTaskProvider;
  private final Provider<BaseActivityHelper> helperProvider;
  private final Provider<SyncCallableService> callableSvcProvider;
  private final Provider<DownloadMessagesCallable> downloadMessageCallableProvider;
  private final Provider<HostProvider> hostProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<Factory> factoryProvider;

  /**
   * create forwards its arguments to this constructor by position, so the parameter order of the
   * two must stay identical or values would land in the wrong fields.
   */
  public MainActivity_MembersInjector(Provider<ServiceManager> serviceManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<CheckRevisionTask> checkRevisionTaskProvider,
      Provider<PostLaunchTask> postLaunchTaskProvider,
      Provider<BaseActivityHelper> helperProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<HostProvider> hostProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<Factory> factoryProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
    this.loadingServiceProvider = loadingServiceProvider;
    this.navManagerProvider = navManagerProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.checkRevisionTaskProvider = checkRevisionTaskProvider;
    this.postLaunchTaskProvider = postLaunchTaskProvider;
    this.helperProvider = helperProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.downloadMessageCallableProvider = downloadMessageCallableProvider;
    this.hostProvider = hostProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Static entry point used to build the injector; it only wraps the constructor and adds no
   * checks.
   */
  public static MembersInjector<MainActivity> create(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<CheckRevisionTask> checkRevisionTaskProvider,
      Provider<PostLaunchTask> postLaunchTaskProvider,
      Provider<BaseActivityHelper> helperProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<HostProvider> hostProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<Factory> factoryProvider) {
    return new MainActivity_MembersInjector(serviceManagerProvider, loadingServiceProvider, navManagerProvider, sponsorServiceProvider, checkRevisionTaskProvider, postLaunchTaskProvider, helperProvider, callableSvcProvider, downloadMessageCallableProvider, hostProvider, billingManagerProvider, providerForImageLoaderProvider, factoryProvider);
  }

  /**
   * Called on an already constructed activity. The values are written in the listed order, and a
   * provider that throws from get stops the remaining fields from being set.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    HomeActivity_MembersInjector.injectServiceManager(instance, serviceManagerProvider.get());
    HomeActivity_MembersInjector.injectLoadingService(instance, loadingServiceProvider.get());
    // navManagerProvider.get is called twice per injection: once here through
    // HomeActivity_MembersInjector and once below through this class's injectNavManager.
    HomeActivity_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
    injectCheckRevisionTask(instance, checkRevisionTaskProvider.get());
    injectPostLaunchTask(instance, postLaunchTaskProvider.get());
    injectHelper(instance, helperProvider.get());
    injectCallableSvc(instance, callableSvcProvider.get());
    injectDownloadMessageCallable(instance, downloadMessageCallableProvider.get());
    injectHostProvider(instance, hostProvider.get());
    injectBillingManager(instance, billingManagerProvider.get());
    // Passes the provider rather than calling get. The activity resolves the loader only when it
    // calls get itself later, and every such call goes back to the provider.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    injectNavManager(instance, navManagerProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Each static setter assigns one field with no check, so a null value is stored as is. These
   * setters can also be called alone to inject a single field.
   */
  public static void injectSponsorService(MainActivity instance, SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }

  public static void injectCheckRevisionTask(MainActivity instance, CheckRevisionTask checkRevisionTask) {
    instance.checkRevisionTask = checkRevisionTask;
  }

  public static void injectPostLaunchTask(MainActivity instance, PostLaunchTask postLaunchTask) {
    instance.postLaunchTask = postLaunchTask;
  }

  public static void injectHelper(MainActivity instance, BaseActivityHelper helper) {
    instance.helper = helper;
  }

  public static void injectCallableSvc(MainActivity instance, SyncCallableService callableSvc) {
    instance.callableSvc = callableSvc;
  }

  public static void injectDownloadMessageCallable(MainActivity instance, DownloadMessagesCallable downloadMessageCallable) {
    instance.downloadMessageCallable = downloadMessageCallable;
  }

  public static void injectHostProvider(MainActivity instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectBillingManager(MainActivity instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }

  /**
   * Unlike the other setters, this one stores a Provider, so the field type in MainActivity is
   * Provider<ImageLoader>.
   */
  public static void injectProviderForImageLoader(MainActivity instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }

  public static void injectNavManager(MainActivity instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }

  public static void injectFactory(MainActivity instance, Factory factory) {
    instance.factory = factory;
  }
}
