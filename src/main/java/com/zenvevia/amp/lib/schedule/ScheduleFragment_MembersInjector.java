/*
 * Dagger members injector that fills a ScheduleFragment's injected fields. The constructor or
 * create stores one Provider per dependency. Each injectMembers call pulls a value from every
 * provider and hands it to the static inject methods of the base-class injectors:
 * AmpListFragment_MembersInjector for the list-fragment fields and
 * AbstractScheduleFragment_MembersInjector for the schedule fields. ScheduleFragment declares no
 * injected fields of its own, so there is no local inject method here.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleFragment_MembersInjector implements
    MembersInjector<ScheduleFragment> {
  /**
   * Providers are kept rather than values, so each injectMembers call fetches from the graph
   * again; whether that yields a new or a shared instance depends on the binding's scope.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<EventService> eventSvcProvider;

  private final Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider;

  private final Provider<MenuAdapter> bookmarkAdapterProvider;

  private final Provider<AmpLocationManager> mLocationManagerProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers.
   */
  public ScheduleFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<EventService> eventSvcProvider,
      Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider,
      Provider<MenuAdapter> bookmarkAdapterProvider,
      Provider<AmpLocationManager> mLocationManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;  
    this.billingManagerProvider = billingManagerProvider;  
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;  
    this.headerFactoryProvider = headerFactoryProvider;  
    this.navManagerProvider = navManagerProvider;  
    this.factoryProvider = factoryProvider;  
    this.eventSvcProvider = eventSvcProvider;  
    this.scheduleAdapterProvider = scheduleAdapterProvider;  
    this.bookmarkAdapterProvider = bookmarkAdapterProvider;  
    this.mLocationManagerProvider = mLocationManagerProvider;
  }

  @Override
  public void injectMembers(ScheduleFragment instance) {  
    // Each get() resolves its dependency at this moment. If a provider throws, the fields assigned
    // before it stay set and the later ones stay unset.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(instance, scheduleAdapterProvider.get());
    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(instance, bookmarkAdapterProvider.get());
    // staticHeaderManagerProvider is read a second time for the AbstractScheduleFragment setter.
    // The two setters get the same object only if that binding returns one instance per call.
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(instance, mLocationManagerProvider.get());
  }

  /**
   * Static factory equivalent to the constructor, taking the same ten providers in the same order.
   */
  public static MembersInjector<ScheduleFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<EventService> eventSvcProvider,
      Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider,
      Provider<MenuAdapter> bookmarkAdapterProvider,
      Provider<AmpLocationManager> mLocationManagerProvider) {  
    return new ScheduleFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, eventSvcProvider, scheduleAdapterProvider, bookmarkAdapterProvider, mLocationManagerProvider);
  }
}
