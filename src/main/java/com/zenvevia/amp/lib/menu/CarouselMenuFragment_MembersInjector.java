/*
 * Fills a CarouselMenuFragment's injected fields from eight javax.inject providers that are stored
 * at construction and queried only when injection runs. injectMembers first sets the fields the
 * fragment inherits from its list-fragment and menu-fragment base classes, through those classes'
 * own static injector helpers. It then assigns the fragment's navManager field directly. The
 * static injectNavManager performs only that last assignment, with a value the caller supplies.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarouselMenuFragment_MembersInjector implements MembersInjector<CarouselMenuFragment> {
  /**
   * There is one provider per dependency type. The header factory, static header manager and
   * navigation manager providers each feed two fields, so they are queried twice per injection.
   */
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Only stores the providers; no get() happens here, so every dependency is resolved when
   * injectMembers runs.
   */
  public CarouselMenuFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider,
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
   * The argument order matches the constructor; because every parameter has a distinct type, a
   * swapped argument fails to compile.
   */
  public static MembersInjector<CarouselMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider, Provider<MenuManager> menuManagerProvider) {  
    return new CarouselMenuFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider);
  }

  @Override
  public void injectMembers(CarouselMenuFragment instance) {  
    // Each field calls get() on its provider anew. Whether the paired header, static header
    // manager and navigation fields end up holding one shared object therefore depends on how
    // those bindings are scoped.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // The menu-fragment base receives its own header factory and static header manager, in
    // addition to the list-fragment fields set above.
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // Assigned directly because the field is protected and this class is in the fragment's
    // package.
    instance.navManager = navManagerProvider.get();
  }

  /**
   * Sets only navManager and leaves every other field untouched.
   */
  public static void injectNavManager(CarouselMenuFragment instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
