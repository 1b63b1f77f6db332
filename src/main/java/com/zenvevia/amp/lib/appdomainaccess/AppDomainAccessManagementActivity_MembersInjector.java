/*
 * Fills the injectable fields of an AppDomainAccessManagementActivity from fourteen Dagger
 * Providers that are stored when the injector is built. injectMembers asks each Provider for an
 * instance and passes it on. The inherited fields go through the static helpers of
 * HomeActivity_MembersInjector and AmpFragmentActivity_MembersInjector, and the activity's own
 * eventManager field is set last through injectEventManager. The ServiceManager Provider is read
 * twice, once for each helper class, so both inherited service-manager fields are set from it.
 */
package com.zenvevia.amp.lib.appdomainaccess;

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
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppDomainAccessManagementActivity_MembersInjector implements MembersInjector<AppDomainAccessManagementActivity> {
  /**
   * Every Provider is read on each injectMembers call. Whether two activities share one object or
   * get fresh ones is decided by how the Provider was bound, not by this class.
   */
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<LoadingService> loadingServiceProvider;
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
  private final Provider<EventService> eventManagerProvider;

  /**
   * Only stores the Providers and calls none of them, so nothing is resolved until injectMembers
   * runs. No null checks are made, so a null Provider fails only when injection reaches its get
   * call.
   */
  public AppDomainAccessManagementActivity_MembersInjector(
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
      Provider<Factory> factoryProvider,
      Provider<EventService> eventManagerProvider) {  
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
    this.eventManagerProvider = eventManagerProvider;
  }

  /**
   * Static factory that does exactly what the constructor does, passing every Provider through in
   * the same order.
   */
  public static MembersInjector<AppDomainAccessManagementActivity> create(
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
      Provider<Factory> factoryProvider,
      Provider<EventService> eventManagerProvider) {  
      return new AppDomainAccessManagementActivity_MembersInjector(serviceManagerProvider, loadingServiceProvider, navManagerProvider, sponsorServiceProvider, helperProvider, checkRevisionTaskProvider, postTaskProvider, callableSvcProvider, downloadMessageCallableProvider, hostProvider, billingManagerProvider, mLocationManagerProvider, factoryProvider, eventManagerProvider);
  }

  /**
   * The order is HomeActivity-level fields first, then AmpFragmentActivity-level fields, then this
   * activity's own eventManager.
   */
  @Override
  public void injectMembers(AppDomainAccessManagementActivity instance) {  
    HomeActivity_MembersInjector.injectServiceManager(instance, serviceManagerProvider.get());
    HomeActivity_MembersInjector.injectLoadingService(instance, loadingServiceProvider.get());
    HomeActivity_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // serviceManagerProvider is read again here for the AmpFragmentActivity-level field. The two
    // service-manager fields hold the same object only if the Provider returns the same instance
    // on each get call.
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
    injectEventManager(instance, eventManagerProvider.get());
  }

  /**
   * Assigns the field directly, so eventManager must not be private to the activity. This method
   * can also be called on its own to set only that one field.
   */
  public static void injectEventManager(AppDomainAccessManagementActivity instance, EventService eventManager) {  
    instance.eventManager = eventManager;
  }
}
