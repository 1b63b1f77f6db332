/*
 * Fills the dependency fields of an AbstractMenuFragment from eight providers. The first six
 * values go through the list-fragment injector's setters. Then the menu adapter and menu manager
 * are set, and the header factory and static header manager are set again on fields the menu
 * fragment holds itself. Each provider's get is called when injectMembers runs, not when the
 * injector is built, and the static inject methods let a caller set one field without a provider.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractMenuFragment_MembersInjector implements MembersInjector<AbstractMenuFragment> {
  /**
   * Providers are kept instead of their values, so each injectMembers call asks them again.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  public AbstractMenuFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  /**
   * Builds the injector like the constructor does, taking the providers in the same order.
   */
  public static MembersInjector<AbstractMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider) {
    return new AbstractMenuFragment_MembersInjector(
        sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider);
  }

  @Override
  public void injectMembers(AbstractMenuFragment instance) {
    // These six calls set fields that belong to the list-fragment base, in the order the providers
    // are held.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    instance.adapter = adapterProvider.get();
    instance.menuManager = menuManagerProvider.get();
    // headerFactoryProvider and staticHeaderManagerProvider are each asked twice per call. The
    // base field and this field hold the same object only if the provider returns the same one
    // each time.
    instance.headerFactory = headerFactoryProvider.get();
    instance.staticHeaderManager = staticHeaderManagerProvider.get();
  }

  /**
   * Sets only the adapter field; each static setter below likewise sets a single field.
   */
  public static void injectAdapter(AbstractMenuFragment instance, MenuAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectMenuManager(
      AbstractMenuFragment instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  public static void injectHeaderFactory(
      AbstractMenuFragment instance, HeaderFactory headerFactory) {
    instance.headerFactory = headerFactory;
  }

  public static void injectStaticHeaderManager(
      AbstractMenuFragment instance, StaticHeaderManager staticHeaderManager) {
    instance.staticHeaderManager = staticHeaderManager;
  }
}
