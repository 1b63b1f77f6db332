/*
 * Lets Dagger fill a TourMenuFragment's dependency fields. The constructor and create only store
 * nine providers, and nothing is fetched until injectMembers runs. injectMembers then hands values
 * to the AmpListFragment helpers, then to the AbstractMenuFragment helpers, and finally sets the
 * fragment's own adapter field. The header factory and static header manager providers are each
 * asked twice, once per base-class helper, so whether both helpers get the same object depends on
 * how those providers are scoped.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourMenuFragment_MembersInjector implements MembersInjector<TourMenuFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Supplies the TourMenuAdapter stored in the fragment's own adapter field. This is separate from
   * adapterProvider, whose MenuAdapter goes to the AbstractMenuFragment helper.
   */
  private final Provider<TourMenuFragment.TourMenuAdapter> adapterProvider2;

  /**
   * Keeps the providers without calling them, so building the injector has no side effects and no
   * dependency is created yet.
   */
  public TourMenuFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<TourMenuFragment.TourMenuAdapter> adapterProvider2) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.adapterProvider2 = adapterProvider2;
  }

  /**
   * Does the same as the constructor. All nine Provider type arguments differ, so passing
   * arguments in the wrong order fails to compile rather than injecting the wrong object.
   */
  public static MembersInjector<TourMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<TourMenuFragment.TourMenuAdapter> adapterProvider2) {  
    return new TourMenuFragment_MembersInjector(
        sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, adapterProvider2);
  }

  /**
   * Fields are set in a fixed order: AmpListFragment fields first, then AbstractMenuFragment
   * fields, then TourMenuFragment's adapter. If a provider throws partway, the fields set before
   * it keep their values and the later ones stay unset.
   */
  @Override
  public void injectMembers(TourMenuFragment instance) {  
    // Each get() call here may build a new object or return a shared one, depending on the
    // provider's binding.
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // The MenuAdapter from adapterProvider goes to the inherited menu adapter field, not to
    // TourMenuFragment.adapter.
    com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // This is a second get() on the header factory provider; the AmpListFragment helper already
    // received one at the earlier step.
    com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    // This is also a second get(), here on the static header manager provider, this time for the
    // AbstractMenuFragment field.
    com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // The fragment's adapter field is assigned directly, so it must stay visible to this package
    // for this line to compile.
    instance.adapter = adapterProvider2.get();
  }

  /**
   * Sets the adapter exactly as the last step of injectMembers does, so a caller can set that one
   * field alone.
   */
  public static void injectAdapter(TourMenuFragment instance, TourMenuFragment.TourMenuAdapter adapter) {
    instance.adapter = adapter;
  }
}
