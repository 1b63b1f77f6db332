/*
 * Fills a CustomTourFragment's injected fields level by level up its class chain: AmpListFragment,
 * AbstractMenuFragment, TourFragment, then CustomTourFragment itself. The header factory and
 * static header manager providers each feed two fields, one per class level. The tour adapter and
 * the custom tour adapter come from separate providers, so TourFragment's adapter field and this
 * class's adapter field are filled independently. injectMembers only reads providers and writes
 * fields; it builds nothing else.
 */
package com.zenvevia.amp.lib.tour;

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

public final class CustomTourFragment_MembersInjector implements MembersInjector<CustomTourFragment> {
  /**
   * Ten providers cover fields declared at four class levels.
   */
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<MenuAdapter> menuAdapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<TourFragment.TourAdapter> tourAdapterProvider;
  private final Provider<CustomTourFragment.CustomTourAdapter> customTourAdapterProvider;

  public CustomTourFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> menuAdapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<TourFragment.TourAdapter> tourAdapterProvider,
      Provider<CustomTourFragment.CustomTourAdapter> customTourAdapterProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.menuAdapterProvider = menuAdapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.tourAdapterProvider = tourAdapterProvider;
    this.customTourAdapterProvider = customTourAdapterProvider;
  }

  public static MembersInjector<CustomTourFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> menuAdapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<TourFragment.TourAdapter> tourAdapterProvider,
      Provider<CustomTourFragment.CustomTourAdapter> customTourAdapterProvider) {
    return new CustomTourFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, menuAdapterProvider, menuManagerProvider, tourAdapterProvider, customTourAdapterProvider);
  }

  @Override
  public void injectMembers(CustomTourFragment instance) {
    // AmpListFragment's fields are set first.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // AbstractMenuFragment's fields; the header factory and static header manager providers are
    // asked again, so these fields may get different instances from the ones above unless those
    // bindings are scoped.
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, menuAdapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // TourFragment's own adapter field gets a plain TourAdapter.
    TourFragment_MembersInjector.injectAdapter(instance, tourAdapterProvider.get());
    // Last, this class's own adapter field gets the CustomTourAdapter.
    CustomTourFragment_MembersInjector.injectAdapter(instance, customTourAdapterProvider.get());
  }

  /**
   * Writes the package-private field directly, which requires this injector to be in the
   * fragment's package.
   */
  public static void injectAdapter(CustomTourFragment instance, CustomTourFragment.CustomTourAdapter adapter) {
    instance.adapter = adapter;
  }
}
