/*
 * Injects dependencies into a ToggleMenuActivity1 instance for Dagger. The constructor, or the
 * static create factory, stores thirteen providers. injectMembers then takes a value from each
 * provider with get() and hands it first to the static helpers of HomeActivity_MembersInjector,
 * then to those of AmpFragmentActivity_MembersInjector, and last to this class's own
 * injectNavManager. The providers are the only state kept. get() is called afresh on every
 * injectMembers run, so whether instances are shared depends on how each provider is scoped.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.CheckRevisionTask;
import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.HomeActivity_MembersInjector;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.PostLaunchTask;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.AmpFragmentActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Final and holds nothing but its provider fields, so one injector can serve any number of
 * activity instances.
 */
public final class ToggleMenuActivity1_MembersInjector implements MembersInjector<ToggleMenuActivity1> {
  /**
   * Read twice per injection: once for the HomeActivity layer and once for the AmpFragmentActivity
   * layer.
   */
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<LoadingService> loadingServiceProvider;
  /**
   * Also read twice: once by HomeActivity's navManager helper and again by this class's own
   * injectNavManager.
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
   * Parameter order matches create and the field order; each provider is stored as given, with no
   * null check.
   */
  public ToggleMenuActivity1_MembersInjector(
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
   * Passes all thirteen providers unchanged to the constructor and returns the new injector typed
   * as MembersInjector.
   */
  public static MembersInjector<ToggleMenuActivity1> create(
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
      return new ToggleMenuActivity1_MembersInjector(
          serviceManagerProvider,
          loadingServiceProvider,
          navManagerProvider,
          sponsorServiceProvider,
          helperProvider,
          checkRevisionTaskProvider,
          postTaskProvider,
          callableSvcProvider,
          downloadMessageCallableProvider,
          hostProvider,
          billingManagerProvider,
          mLocationManagerProvider,
          factoryProvider);
  }

  /**
   * Injection runs through the HomeActivity helpers, then the AmpFragmentActivity helpers, then
   * this class's own field. Each step calls get() at that moment, so any object a provider creates
   * is created here, not when the injector is built.
   */
  @Override
  public void injectMembers(ToggleMenuActivity1 instance) {  
    HomeActivity_MembersInjector.injectServiceManager(instance, serviceManagerProvider.get());

    HomeActivity_MembersInjector.injectLoadingService(instance, loadingServiceProvider.get());

    HomeActivity_MembersInjector.injectNavManager(instance, navManagerProvider.get());

    // serviceManagerProvider.get() is called a second time here; for an unscoped provider this can
    // hand the base layer a different ServiceManager than the one set above.
    AmpFragmentActivity_MembersInjector.injectServiceManager(instance, serviceManagerProvider.get());

    AmpFragmentActivity_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());

    AmpFragmentActivity_MembersInjector.injectHelper(instance, helperProvider.get());

    AmpFragmentActivity_MembersInjector.injectCheckRevisionTask(instance, checkRevisionTaskProvider.get());

    AmpFragmentActivity_MembersInjector.injectPostTask(instance, postTaskProvider.get());

    AmpFragmentActivity_MembersInjector.injectCallableSvc(instance, callableSvcProvider.get());

    AmpFragmentActivity_MembersInjector.injectDownloadMessageCallable(instance, downloadMessageCallableProvider.get());

    AmpFragmentActivity_MembersInjector.injectHostProvider(instance, hostProvider.get());

    AmpFragmentActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());

    AmpFragmentActivity_MembersInjector.injectMLocationManager(instance, mLocationManagerProvider.get());

    AmpFragmentActivity_MembersInjector.injectFactory(instance, factoryProvider.get());
    // Makes another separate navManagerProvider.get() call and sets the navManager field of
    // ToggleMenuActivity1 through the static helper below.
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Static and public, so it can be called without an injector instance; it writes the field
   * directly, so navManager must be non-private and visible from this package.
   */
  public static void injectNavManager(ToggleMenuActivity1 instance, NavigationManager navManager) {  
    instance.navManager = navManager;
  }
}
