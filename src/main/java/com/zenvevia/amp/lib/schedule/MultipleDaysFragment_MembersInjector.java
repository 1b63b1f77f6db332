/*
 * Fills the injected fields of an existing MultipleDaysFragment, using the same eight providers as
 * the factory. injectMembers first sets the six fields inherited from AmpListFragment through
 * AmpListFragment_MembersInjector, then the four fields declared in the fragment. Each static
 * inject method sets one fragment field, and MultipleDaysFragment_Factory.provideInstance calls
 * them as well.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultipleDaysFragment_MembersInjector
    implements MembersInjector<MultipleDaysFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  /**
   * Feeds both the base class header manager field and the fragment's own header manager field.
   */
  private final Provider<StaticHeaderManager> staticHEaderManagerAndStaticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<EventService> eventSvcProvider;
  private final Provider<MultipleDaysFragment.MultipleDaysAdapter> adapterProvider;

  public MultipleDaysFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHEaderManagerAndStaticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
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
   * Equivalent to the constructor; a static entry point for generated components.
   */
  public static MembersInjector<MultipleDaysFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHEaderManagerAndStaticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<EventService> eventSvcProvider,
      Provider<MultipleDaysFragment.MultipleDaysAdapter> adapterProvider) {
    return new MultipleDaysFragment_MembersInjector(
        sponsorServiceProvider,
        billingManagerProvider,
        staticHEaderManagerAndStaticHeaderManagerProvider,
        headerFactoryProvider,
        navManagerProvider,
        factoryProvider,
        eventSvcProvider,
        adapterProvider);
  }

  @Override
  public void injectMembers(MultipleDaysFragment instance) {
    // Providers are asked separately for each field, so unless a binding is scoped, the header
    // manager and header factory may each reach the base class and the fragment as different
    // objects.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        instance, staticHEaderManagerAndStaticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // Direct field writes compile because these fragment fields are package-private and this class
    // is in the same package.
    instance.eventSvc = eventSvcProvider.get();
    instance.adapter = adapterProvider.get();
    instance.staticHEaderManager = staticHEaderManagerAndStaticHeaderManagerProvider.get();
    instance.headerFactory = headerFactoryProvider.get();
  }

  /**
   * Called by MultipleDaysFragment_Factory to set a single field on a freshly built fragment.
   */
  public static void injectEventSvc(
      MultipleDaysFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }

  public static void injectAdapter(
      MultipleDaysFragment instance,
      MultipleDaysFragment.MultipleDaysAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectStaticHEaderManager(
      MultipleDaysFragment instance, StaticHeaderManager staticHEaderManager) {
    instance.staticHEaderManager = staticHEaderManager;
  }

  public static void injectHeaderFactory(
      MultipleDaysFragment instance, HeaderFactory headerFactory) {
    instance.headerFactory = headerFactory;
  }
}
