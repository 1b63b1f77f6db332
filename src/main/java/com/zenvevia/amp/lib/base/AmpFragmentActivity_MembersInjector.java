/*
 * Fills an AmpFragmentActivity's dependency fields from thirteen providers, as Dagger's
 * MembersInjector interface requires. The providers are captured once, through the constructor or
 * create, and kept for reuse. Each injectMembers call asks every provider for a value and writes
 * it straight into the activity. The service manager, loading service and navigation manager go
 * first through the HomeActivity injector's static setters. This class's own static setters then
 * fill the remaining fields.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity_MembersInjector;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides its providers, so a single injector can fill any number of activities,
 * one injectMembers call each.
 */
public final class AmpFragmentActivity_MembersInjector implements
    MembersInjector<AmpFragmentActivity> {
  /**
   * Read twice during each injection: once for the HomeActivity setter and once for this class's
   * own injectServiceManager.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  /**
   * Used only by the HomeActivity injector's setter, because this class declares no setter of its
   * own for the loading service.
   */
  private final Provider<LoadingService> loadingServiceProvider;

  /**
   * Like the loading service provider, this one is used only through the HomeActivity setter.
   */
  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BaseActivityHelper> helperProvider;

  private final Provider<CheckRevisionTask> checkRevisionTaskProvider;

  private final Provider<PostLaunchTask> postTaskProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<DownloadMessagesCallable> downloadMessageCallableProvider;

  private final Provider<HostProvider> hostProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<AmpLocationManager> mLocationManagerProvider;

  private final Provider<Factory> factoryProvider;

  /**
   * Stores each provider as given, with no null check. A null provider only fails later, with a
   * NullPointerException, when injectMembers calls get on it.
   */
  public AmpFragmentActivity_MembersInjector(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BaseActivityHelper> helperProvider,
      Provider<CheckRevisionTask> checkRevisionTaskProvider,
      Provider<PostLaunchTask> postTaskProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<HostProvider> hostProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<Factory> factoryProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
    this.loadingServiceProvider = loadingServiceProvider;
    this.navManagerProvider = navManagerProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.helperProvider = helperProvider;
    this.checkRevisionTaskProvider = checkRevisionTaskProvider;
    this.postTaskProvider = postTaskProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.downloadMessageCallableProvider = downloadMessageCallableProvider;
    this.hostProvider = hostProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.mLocationManagerProvider = mLocationManagerProvider;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Static factory that just forwards to the constructor. The thirteen parameter types all differ,
   * so passing arguments in the wrong order fails to compile instead of silently crossing wires.
   */
  public static MembersInjector<AmpFragmentActivity> create(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BaseActivityHelper> helperProvider,
      Provider<CheckRevisionTask> checkRevisionTaskProvider,
      Provider<PostLaunchTask> postTaskProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider,
      Provider<HostProvider> hostProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<Factory> factoryProvider) {
    return new AmpFragmentActivity_MembersInjector(serviceManagerProvider,
        loadingServiceProvider, navManagerProvider, sponsorServiceProvider,
        helperProvider, checkRevisionTaskProvider, postTaskProvider,
        callableSvcProvider, downloadMessageCallableProvider, hostProvider,
        billingManagerProvider, mLocationManagerProvider, factoryProvider);
  }

  /**
   * Every setter call receives a freshly requested value. Whether two activities, or two fields,
   * share one object therefore depends on how each provider is scoped, not on this class.
   */
  @Override
  public void injectMembers(AmpFragmentActivity instance) {
    // The HomeActivity setters take this instance, which compiles only if AmpFragmentActivity is
    // assignable to the type they accept. They run before any of this class's own setters.
    HomeActivity_MembersInjector.injectServiceManager(
        instance, serviceManagerProvider.get());

    HomeActivity_MembersInjector.injectLoadingService(
        instance, loadingServiceProvider.get());

    HomeActivity_MembersInjector.injectNavManager(instance,
        navManagerProvider.get());
    // A second, separate request to serviceManagerProvider. For an unscoped provider, the object
    // stored here can differ from the one handed to the HomeActivity setter above.
    injectServiceManager(instance, serviceManagerProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
    injectHelper(instance, helperProvider.get());
    injectCheckRevisionTask(instance, checkRevisionTaskProvider.get());
    injectPostTask(instance, postTaskProvider.get());
    injectCallableSvc(instance, callableSvcProvider.get());
    injectDownloadMessageCallable(instance, downloadMessageCallableProvider.get());
    injectHostProvider(instance, hostProvider.get());
    injectBillingManager(instance, billingManagerProvider.get());
    injectMLocationManager(instance, mLocationManagerProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Public and static so that other injectors can set this one field without building a whole
   * injector, the same way this class reuses HomeActivity's setters. The direct write requires the
   * activity's field to be visible from this package.
   */
  public static void injectServiceManager(AmpFragmentActivity instance,
      ServiceManager serviceManager) {
    instance.serviceManager = serviceManager;
  }

  public static void injectSponsorService(AmpFragmentActivity instance,
      SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }

  public static void injectHelper(AmpFragmentActivity instance,
      BaseActivityHelper helper) {
    instance.helper = helper;
  }

  public static void injectCheckRevisionTask(AmpFragmentActivity instance,
      CheckRevisionTask checkRevisionTask) {
    instance.checkRevisionTask = checkRevisionTask;
  }

  public static void injectPostTask(AmpFragmentActivity instance,
      PostLaunchTask postTask) {
    instance.postTask = postTask;
  }

  public static void injectCallableSvc(AmpFragmentActivity instance,
      SyncCallableService callableSvc) {
    instance.callableSvc = callableSvc;
  }

  public static void injectDownloadMessageCallable(AmpFragmentActivity instance,
      DownloadMessagesCallable downloadMessageCallable) {
    instance.downloadMessageCallable = downloadMessageCallable;
  }

  public static void injectHostProvider(AmpFragmentActivity instance,
      HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectBillingManager(AmpFragmentActivity instance,
      BillingManager billingManager) {
    instance.billingManager = billingManager;
  }

  public static void injectMLocationManager(AmpFragmentActivity instance,
      AmpLocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }

  /**
   * Like every setter here, it stores whatever it is given, null included, and never reads the old
   * value.
   */
  public static void injectFactory(AmpFragmentActivity instance, Factory factory) {
    instance.factory = factory;
  }
}
