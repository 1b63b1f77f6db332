/*
 * Dagger members injector for ScheduleSearchResultsFragment. It stores one Provider per
 * dependency. On injectMembers it fills the list-fragment fields through
 * AmpListFragment_MembersInjector and the schedule fields through
 * AbstractScheduleFragment_MembersInjector. Last, it fills the fragment's own locMan field through
 * injectLocMan. One AmpLocationManager provider serves both the inherited location-manager field
 * and locMan.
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

public final class ScheduleSearchResultsFragment_MembersInjector implements
    MembersInjector<ScheduleSearchResultsFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<EventService> eventSvcProvider;

  private final Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider;

  private final Provider<MenuAdapter> bookmarkAdapterProvider;

  /**
   * Backs two fields: the one that AbstractScheduleFragment_MembersInjector.injectMLocationManager
   * sets, and this class's locMan.
   */
  private final Provider<AmpLocationManager> locManAndMLocationManagerProvider;

  /**
   * Only stores the providers; resolution waits for injectMembers.
   */
  public ScheduleSearchResultsFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<EventService> eventSvcProvider,
      Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider,
      Provider<MenuAdapter> bookmarkAdapterProvider,
      Provider<AmpLocationManager> locManAndMLocationManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;  
    this.billingManagerProvider = billingManagerProvider;  
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;  
    this.headerFactoryProvider = headerFactoryProvider;  
    this.navManagerProvider = navManagerProvider;  
    this.factoryProvider = factoryProvider;  
    this.eventSvcProvider = eventSvcProvider;  
    this.scheduleAdapterProvider = scheduleAdapterProvider;  
    this.bookmarkAdapterProvider = bookmarkAdapterProvider;  
    this.locManAndMLocationManagerProvider = locManAndMLocationManagerProvider;
  }

  /**
   * The fragment requests injection in onCreate before calling super.onCreate, so locMan and the
   * inherited fields are set before any superclass onCreate code runs.
   */
  @Override
  public void injectMembers(ScheduleSearchResultsFragment instance) {  
    // Values are fetched at call time in this order. If a provider throws, the fields assigned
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
    // staticHeaderManagerProvider is asked again here, so both header-manager setters share an
    // instance only when that binding returns one object per call.
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // The location provider is called twice, here and for locMan, so the two fields hold the same
    // manager only if the binding returns one instance per call. The fragment calls
    // requestLocationUpdates and removeUpdates on locMan.
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(instance, locManAndMLocationManagerProvider.get());
    injectLocMan(instance, locManAndMLocationManagerProvider.get());
  }

  /**
   * Static factory equivalent to the constructor, taking the same ten providers in the same order.
   */
  public static MembersInjector<ScheduleSearchResultsFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<EventService> eventSvcProvider,
      Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider,
      Provider<MenuAdapter> bookmarkAdapterProvider,
      Provider<AmpLocationManager> locManAndMLocationManagerProvider) {  
    return new ScheduleSearchResultsFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, eventSvcProvider, scheduleAdapterProvider, bookmarkAdapterProvider, locManAndMLocationManagerProvider);
  }

  public static void injectLocMan(ScheduleSearchResultsFragment instance, AmpLocationManager locMan) {
    instance.locMan = locMan;
  }
}
