/*
 * A Dagger factory that builds a fully injected MultipleDaysFragment from eight providers. create
 * only stores the providers, and each get call passes them to provideInstance. provideInstance
 * builds the fragment with its no-argument constructor, injects the fields inherited from
 * AmpListFragment, and then injects the fragment's own fields. The StaticHeaderManager and
 * HeaderFactory providers each feed two fields, one on the base class and one on the fragment.
 * newMultipleDaysFragment returns an instance with nothing injected.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MultipleDaysFragment_Factory implements Factory<MultipleDaysFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  /**
   * One provider serves both the base class staticHeaderManager field and the fragment's
   * staticHEaderManager field.
   */
  private final Provider<StaticHeaderManager> staticHEaderManagerAndStaticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<com.zenvevia.amp.lib.Factory> factoryProvider;
  private final Provider<EventService> eventSvcProvider;
  private final Provider<MultipleDaysFragment.MultipleDaysAdapter> adapterProvider;

  /**
   * The providers are only stored here; nothing is created until get is called.
   */
  public MultipleDaysFragment_Factory(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHEaderManagerAndStaticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<com.zenvevia.amp.lib.Factory> factoryProvider,
      Provider<EventService> eventSvcProvider,
      Provider<MultipleDaysFragment.MultipleDaysAdapter> adapterProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHEaderManagerAndStaticHeaderManagerProvider =
        staticHEaderManagerAndStaticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.eventSvcProvider = eventSvcProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Each call builds a new fragment, because the factory keeps no instance of its own.
   */
  @Override
  public MultipleDaysFragment get() {  
    return provideInstance(
        sponsorServiceProvider,
        billingManagerProvider,
        staticHEaderManagerAndStaticHeaderManagerProvider,
        headerFactoryProvider,
        navManagerProvider,
        factoryProvider,
        eventSvcProvider,
        adapterProvider);
  }

  public static MultipleDaysFragment provideInstance(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHEaderManagerAndStaticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<com.zenvevia.amp.lib.Factory> factoryProvider,
      Provider<EventService> eventSvcProvider,
      Provider<MultipleDaysFragment.MultipleDaysAdapter> adapterProvider) {
    // Base class fields are set first, through AmpListFragment_MembersInjector, and the fragment's
    // own fields after them, through MultipleDaysFragment_MembersInjector.
    MultipleDaysFragment multipleDaysFragment = new MultipleDaysFragment();
    AmpListFragment_MembersInjector.injectSponsorService(
        multipleDaysFragment, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(
        multipleDaysFragment, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        multipleDaysFragment, staticHEaderManagerAndStaticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(
        multipleDaysFragment, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(multipleDaysFragment, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(multipleDaysFragment, factoryProvider.get());
    MultipleDaysFragment_MembersInjector.injectEventSvc(
        multipleDaysFragment, eventSvcProvider.get());
    MultipleDaysFragment_MembersInjector.injectAdapter(
        multipleDaysFragment, adapterProvider.get());
    // get() is called a second time for this field, so unless the binding is scoped, this field
    // and the base class field may hold different objects.
    MultipleDaysFragment_MembersInjector.injectStaticHEaderManager(
        multipleDaysFragment, staticHEaderManagerAndStaticHeaderManagerProvider.get());
    // The same holds for the header factory: a second get() call supplies the fragment's own
    // headerFactory field.
    MultipleDaysFragment_MembersInjector.injectHeaderFactory(
        multipleDaysFragment, headerFactoryProvider.get());
    return multipleDaysFragment;
  }

  /**
   * Static entry point for generated components, equivalent to calling the constructor.
   */
  public static MultipleDaysFragment_Factory create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHEaderManagerAndStaticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<com.zenvevia.amp.lib.Factory> factoryProvider,
      Provider<EventService> eventSvcProvider,
      Provider<MultipleDaysFragment.MultipleDaysAdapter> adapterProvider) {
    return new MultipleDaysFragment_Factory(
        sponsorServiceProvider,
        billingManagerProvider,
        staticHEaderManagerAndStaticHeaderManagerProvider,
        headerFactoryProvider,
        navManagerProvider,
        factoryProvider,
        eventSvcProvider,
        adapterProvider);
  }

  /**
   * Plain construction; every injected field stays null.
   */
  public static MultipleDaysFragment newMultipleDaysFragment() {
    return new MultipleDaysFragment();
  }
}
