/*
 * Injects a ToggleMenuActivity's dependencies for Dagger by holding thirteen javax.inject
 * Providers and, in injectMembers, taking a value from each and passing it to the static setters
 * of HomeActivity_MembersInjector and AmpFragmentActivity_MembersInjector. The Providers are fixed
 * when the injector is built and never replaced, so the only state is that set of Providers.
 * Nothing is cached between calls: each injectMembers call asks every Provider for a value again.
 * The instance must be accepted by both sets of setters, and the HomeActivity members are written
 * before the AmpFragmentActivity members.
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

public final class ToggleMenuActivity_MembersInjector implements MembersInjector<ToggleMenuActivity> {
  /**
   * Read twice in injectMembers, once for each of the two setter groups, so it supplies two values
   * per injection.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  /**
   * Used only by the HomeActivity_MembersInjector setter.
   */
  private final Provider<LoadingService> loadingServiceProvider;

  /**
   * Used only by the HomeActivity_MembersInjector setter; every other Provider except
   * serviceManagerProvider feeds only the AmpFragmentActivity_MembersInjector setters.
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
   * Stores the Providers without checking for null; a null Provider shows up only when
   * injectMembers calls get() on it and throws NullPointerException.
   */
  public ToggleMenuActivity_MembersInjector(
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
   * Static factory that builds the injector from the same thirteen Providers in the same order as
   * the constructor and returns it as the MembersInjector interface type.
   */
  public static MembersInjector<ToggleMenuActivity> create(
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
    return new ToggleMenuActivity_MembersInjector(serviceManagerProvider, loadingServiceProvider, navManagerProvider, sponsorServiceProvider, helperProvider, checkRevisionTaskProvider, postTaskProvider, callableSvcProvider, downloadMessageCallableProvider, hostProvider, billingManagerProvider, mLocationManagerProvider, factoryProvider);
  }

  /**
   * Calls get() fourteen times, with serviceManagerProvider read twice, and sets each result on
   * the activity; an exception from any Provider stops injection part way through.
   */
  @Override
  public void injectMembers(ToggleMenuActivity instance) {
    // The ServiceManager set here and the one set at the AmpFragmentActivity step come from
    // separate get() calls, so they are the same object only if that Provider returns a shared
    // instance.
    HomeActivity_MembersInjector.injectServiceManager(instance, serviceManagerProvider.get());
    HomeActivity_MembersInjector.injectLoadingService(instance, loadingServiceProvider.get());
    HomeActivity_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // From here to the end, every dependency is written through the AmpFragmentActivity setters.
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
  }
}
