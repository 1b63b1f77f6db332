/*
 * Fills a SubscribeFragment's dependency fields from twelve javax.inject providers as part of
 * Dagger member injection. The constructor or the static create method captures the providers, and
 * injectMembers then calls get() on each one and hands the results to setter helpers. It fills the
 * fields of AmpListFragment first, then those of AbstractMenuFragment, then the four fields
 * SubscribeFragment declares itself. The header factory and static header manager providers are
 * each read twice, once for each base class's helper. The public static inject methods assign a
 * single field directly, so they can also be called without an injector instance.
 */
package com.zenvevia.amp.lib.subscriptions;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.SyncCallableService;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscribeFragment_MembersInjector implements MembersInjector<SubscribeFragment> {
  /**
   * Each Provider is asked for a value only when injectMembers runs. Whether repeated get() calls
   * return the same object depends on how that binding is scoped.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<HostProvider> hostProvider;

  private final Provider<EventService> eventSvcProvider;

  private final Provider<SyncCallableService> callableSvcProvider;

  private final Provider<DownloadMessagesCallable> downloadMessageCallableProvider;

  /**
   * Stores the twelve providers unchanged and does no work; dependencies are resolved only later,
   * in injectMembers.
   */
  public SubscribeFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HostProvider> hostProvider,
      Provider<EventService> eventSvcProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.hostProvider = hostProvider;
    this.eventSvcProvider = eventSvcProvider;
    this.callableSvcProvider = callableSvcProvider;
    this.downloadMessageCallableProvider = downloadMessageCallableProvider;
  }

  /**
   * Static factory that returns the same injector the constructor builds. The arguments must
   * follow the constructor's parameter order, because all but hostProvider are Provider types that
   * differ only by element type.
   */
  public static MembersInjector<SubscribeFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HostProvider> hostProvider,
      Provider<EventService> eventSvcProvider,
      Provider<SyncCallableService> callableSvcProvider,
      Provider<DownloadMessagesCallable> downloadMessageCallableProvider) {  
     return new SubscribeFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, hostProvider, eventSvcProvider, callableSvcProvider, downloadMessageCallableProvider);
  }

  @Override
  public void injectMembers(SubscribeFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // The four fields SubscribeFragment declares itself are set last, after every inherited field
    // is filled.
    injectHostProvider(instance, hostProvider.get());
    injectEventSvc(instance, eventSvcProvider.get());
    injectCallableSvc(instance, callableSvcProvider.get());
    injectDownloadMessageCallable(instance, downloadMessageCallableProvider.get());
  }

  /**
   * Writes the field directly, with no null check; the fragment field must be visible from this
   * package.
   */
  public static void injectHostProvider(SubscribeFragment instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  /**
   * Direct assignment of the event service field, with the same package-visibility requirement as
   * injectHostProvider.
   */
  public static void injectEventSvc(SubscribeFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }

  /**
   * Sets the sync service that the fragment uses to run queued callables.
   */
  public static void injectCallableSvc(SubscribeFragment instance, SyncCallableService callableSvc) {
    instance.callableSvc = callableSvc;
  }

  /**
   * Sets the message-download callable that the fragment can later give to a registration task.
   */
  public static void injectDownloadMessageCallable(SubscribeFragment instance,
      DownloadMessagesCallable downloadMessageCallable) {
    instance.downloadMessageCallable = downloadMessageCallable;
  }
}
