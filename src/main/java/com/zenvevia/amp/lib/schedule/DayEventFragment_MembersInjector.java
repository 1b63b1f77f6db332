/*
 * Fills the injectable fields of a DayEventFragment for Dagger from ten providers captured at
 * construction. injectMembers first sets the list-fragment base fields and then the
 * schedule-fragment base fields: event service, schedule adapter, bookmark adapter, static header
 * manager and location manager. Last comes DayEventFragment's own eventSvc field. Each
 * injectMembers call pulls new values from the providers, and the static injectEventSvc sets only
 * the fragment's own field.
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

public final class DayEventFragment_MembersInjector implements MembersInjector<DayEventFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<EventService> eventSvcProvider;

  /**
   * Bound to AbstractScheduleFragment.ScheduleAdapter, whereas DailyTabsFragment's injector binds
   * that fragment's own nested adapter type.
   */
  private final Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider;

  /**
   * A MenuAdapter binding that is handed to the schedule-fragment base as its bookmark adapter.
   */
  private final Provider<MenuAdapter> bookmarkAdapterProvider;

  private final Provider<AmpLocationManager> mLocationManagerProvider;

  public DayEventFragment_MembersInjector(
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

  /**
   * Behaves like the constructor but is typed as the MembersInjector interface; each call makes a
   * separate injector that shares the given providers.
   */
  public static MembersInjector<DayEventFragment> create(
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
    return new DayEventFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, eventSvcProvider, scheduleAdapterProvider, bookmarkAdapterProvider, mLocationManagerProvider);
  }

  @Override
  public void injectMembers(DayEventFragment instance) {
    // List-fragment base fields come first through that base's static setters, then the
    // schedule-fragment base fields, and the fragment's own field last.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(instance, scheduleAdapterProvider.get());
    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(instance, bookmarkAdapterProvider.get());
    // staticHeaderManagerProvider is asked a second time here, after the list base got its value;
    // a Provider may return a new object on each get() unless it is scoped, so the two bases may
    // hold different managers.
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(instance, mLocationManagerProvider.get());
    // eventSvcProvider.get() is called again for DayEventFragment's own field, which is written
    // directly because this injector shares the fragment's package; this is the field onCreateView
    // checks for null before it refreshes the schedule.
    instance.eventSvc = eventSvcProvider.get();
  }

  /**
   * Sets only the fragment's own eventSvc field, with no null check.
   */
  public static void injectEventSvc(DayEventFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }
}
