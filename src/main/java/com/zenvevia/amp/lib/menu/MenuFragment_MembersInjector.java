/*
 * Dagger members injector for MenuFragment. It holds one Provider per dependency and, in
 * injectMembers, fills the base class fields through the AmpListFragment and AbstractMenuFragment
 * injectors before setting MenuFragment's own navManager field. The header factory, static header
 * manager and navigation manager providers are each asked more than once.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess") public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  public MenuFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider, Provider<MenuManager> menuManagerProvider) {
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
   * Static factory that builds the same injector as the constructor, taking the providers in the
   * same order.
   */
  public static MembersInjector<MenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider, Provider<MenuManager> menuManagerProvider) {
    return new MenuFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider,
        staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider,
        adapterProvider, menuManagerProvider);
  }

  /**
   * Base class fields are filled before the subclass field. Each get() call is separate, so fields
   * filled from the same provider share one object only if that provider returns the same
   * instance.
   */
  @Override public void injectMembers(MenuFragment instance) {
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
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Writes the protected field directly, which works because this class sits in the same package
   * as MenuFragment.
   */
  public static void injectNavManager(MenuFragment instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
