/*
 * Fills the injected fields of a MixedMenuFragment, including the fields it inherits.
 * injectMembers() writes the six AmpListFragment fields first, then the four AbstractMenuFragment
 * fields, and last this class's own navManager and eventService. Every value comes from a fresh
 * get() on the matching provider at the moment its field is written.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.schedule.EventService;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MixedMenuFragment_MembersInjector implements MembersInjector<MixedMenuFragment> {
  /**
   * One provider per dependency; the headerFactory, staticHeaderManager and navManager providers
   * are each used for two separate field writes.
   */
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<EventService> eventServiceProvider;

  public MixedMenuFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider, Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider, Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider, Provider<EventService> eventServiceProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.eventServiceProvider = eventServiceProvider;
  }

  /**
   * Static alternative to the constructor that takes the providers in the same order.
   */
  public static MembersInjector<MixedMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider, Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider, Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider, Provider<EventService> eventServiceProvider) {
    return new MixedMenuFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, eventServiceProvider);
  }

  @Override
  public void injectMembers(MixedMenuFragment instance) {
    // Superclass fields are written before subclass fields, from AmpListFragment down to this
    // class.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    // staticHeaderManagerProvider.get() is called here and again for the AbstractMenuFragment
    // field, so the two fields hold one object only if the provider returns the same one each
    // time.
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // The same two-call pattern applies to headerFactory, which AbstractMenuFragment receives
    // again below.
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    // navManager is written here at the AmpListFragment level and again below by injectNavManager
    // from a second provider call, so the later value is the one that remains in that field.
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    // The fragment's MenuManager comes from this provider, so whether it is new or shared depends
    // on the provider's scope.
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    injectNavManager(instance, navManagerProvider.get());
    injectEventService(instance, eventServiceProvider.get());
  }

  /**
   * Direct field writes like this one and injectEventService need the fields to be package-visible
   * in MixedMenuFragment, which is in this package.
   */
  public static void injectNavManager(MixedMenuFragment instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }

  public static void injectEventService(MixedMenuFragment instance, EventService eventService) {
    instance.eventService = eventService;
  }
}
