/*
 * Fills the injectable fields of a DailyTabsFragment for Dagger from ten providers held since
 * construction. A caller builds the injector through create or the constructor and then calls
 * injectMembers for each fragment. Each call pulls values from the providers and writes the fields
 * of the list-fragment base, then the menu-fragment base, and last the two fields
 * DailyTabsFragment declares itself. The two static setters write those own fields one at a time,
 * with no provider involved.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DailyTabsFragment_MembersInjector implements MembersInjector<DailyTabsFragment> {
  /**
   * The ten providers are stored as given in final fields and never replaced; nothing checks them
   * for null, so a null provider only fails when injectMembers calls get() on it.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<EventService> eventSvcProvider;

  /**
   * Typed to DailyTabsFragment's own nested ScheduleAdapter, so the fragment's scheduleAdapter
   * field is filled from this binding and not from a base-class adapter type.
   */
  private final Provider<DailyTabsFragment.ScheduleAdapter> scheduleAdapterProvider;

  public DailyTabsFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<EventService> eventSvcProvider,
      Provider<DailyTabsFragment.ScheduleAdapter> scheduleAdapterProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.eventSvcProvider = eventSvcProvider;
    this.scheduleAdapterProvider = scheduleAdapterProvider;
  }

  /**
   * Returns a new injector typed only as the MembersInjector interface; each call makes a separate
   * instance that shares the providers it is given.
   */
  public static MembersInjector<DailyTabsFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<EventService> eventSvcProvider,
      Provider<DailyTabsFragment.ScheduleAdapter> scheduleAdapterProvider) {  
    return new DailyTabsFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, eventSvcProvider, scheduleAdapterProvider);
  }

  @Override
  public void injectMembers(DailyTabsFragment instance) {
    // Order matters for the layering: list-fragment base fields go in first through that base's
    // static setters, then the menu-fragment base, and the fragment's own fields last.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // The header factory and static header manager are fetched a second time here for the menu
    // base; a Provider may hand out a new object on each get() unless its binding is scoped, so
    // the list base and the menu base can end up holding different instances.
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // The fragment's own fields are assigned directly, which compiles only because this injector
    // sits in the fragment's package and those fields are not private.
    instance.eventSvc = eventSvcProvider.get();
    instance.scheduleAdapter = scheduleAdapterProvider.get();
  }

  /**
   * Sets only eventSvc, with no null check, for a caller that already holds the service and does
   * not go through a provider.
   */
  public static void injectEventSvc(DailyTabsFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }

  public static void injectScheduleAdapter(DailyTabsFragment instance, DailyTabsFragment.ScheduleAdapter scheduleAdapter) {
    instance.scheduleAdapter = scheduleAdapter;
  }
}
