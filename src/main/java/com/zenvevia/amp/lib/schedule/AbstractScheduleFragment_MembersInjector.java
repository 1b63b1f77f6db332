/*
 * Supplies an AbstractScheduleFragment with its dependencies after the fragment exists: six
 * members declared on AmpListFragment, set through that class's static setters, and five set
 * through this class's own setters. Ten providers are captured at construction, and injectMembers
 * pulls values from them in a fixed order, base-class members first. The static inject methods
 * write fields directly, so they can also be called one at a time, for example on a fragment whose
 * other members are already set.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractScheduleFragment_MembersInjector implements MembersInjector<AbstractScheduleFragment> {
  /**
   * Each provider field is final and read only inside injectMembers, so one injector can fill any
   * number of fragments.
   */
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  /**
   * This Factory is the app's com.zenvevia.amp.lib.Factory, not the Dagger Factory interface that
   * the adapter factories implement.
   */
  private final Provider<Factory> factoryProvider;
  private final Provider<EventService> eventSvcProvider;
  /**
   * injectMembers only stores the adapter it gets from here; it does not inject anything into that
   * adapter.
   */
  private final Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider;
  private final Provider<MenuAdapter> bookmarkAdapterProvider;
  private final Provider<AmpLocationManager> mLocationManagerProvider;

  public AbstractScheduleFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider, Provider<BillingManager> billingManagerProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider, Provider<EventService> eventSvcProvider, Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider, Provider<MenuAdapter> bookmarkAdapterProvider, Provider<AmpLocationManager> mLocationManagerProvider) {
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

  public static MembersInjector<AbstractScheduleFragment> create(Provider<SponsorService> sponsorServiceProvider, Provider<BillingManager> billingManagerProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider, Provider<EventService> eventSvcProvider, Provider<AbstractScheduleFragment.ScheduleAdapter> scheduleAdapterProvider, Provider<MenuAdapter> bookmarkAdapterProvider, Provider<AmpLocationManager> mLocationManagerProvider) {
    return new AbstractScheduleFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, eventSvcProvider, scheduleAdapterProvider, bookmarkAdapterProvider, mLocationManagerProvider);
  }

  /**
   * The static header manager is read from its provider twice, once for AmpListFragment's setter
   * and once for this fragment's own setter, so the two writes receive the results of two separate
   * get calls. The eleven writes run in sequence; if any provider throws, the later fields remain
   * unset.
   */
  @Override
  public void injectMembers(AbstractScheduleFragment instance) {
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    injectEventSvc(instance, eventSvcProvider.get());
    injectScheduleAdapter(instance, scheduleAdapterProvider.get());
    injectBookmarkAdapter(instance, bookmarkAdapterProvider.get());
    injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    injectMLocationManager(instance, mLocationManagerProvider.get());
  }

  /**
   * Each setter below assigns one field of AbstractScheduleFragment without checks; a null
   * argument is stored as given.
   */
  public static void injectEventSvc(AbstractScheduleFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }

  public static void injectScheduleAdapter(AbstractScheduleFragment instance, AbstractScheduleFragment.ScheduleAdapter scheduleAdapter) {
    instance.scheduleAdapter = scheduleAdapter;
  }

  public static void injectBookmarkAdapter(AbstractScheduleFragment instance, MenuAdapter bookmarkAdapter) {
    instance.bookmarkAdapter = bookmarkAdapter;
  }

  /**
   * injectMembers calls this after the AmpListFragment setter of the same type has already run.
   */
  public static void injectStaticHeaderManager(AbstractScheduleFragment instance, StaticHeaderManager staticHeaderManager) {
    instance.staticHeaderManager = staticHeaderManager;
  }

  /**
   * Last step of injectMembers; by then every other member has been set.
   */
  public static void injectMLocationManager(AbstractScheduleFragment instance, AmpLocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }
}
