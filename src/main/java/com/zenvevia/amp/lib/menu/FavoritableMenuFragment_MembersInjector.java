/*
 * Injects every field of FavoritableMenuFragment across its class hierarchy. injectMembers assigns
 * superclass fields first: AmpListFragment fields, then AbstractMenuFragment, then MenuFragment,
 * and finally the fragment's own adapter and navManager. Several providers feed more than one
 * field. headerFactoryProvider and staticHeaderManagerProvider are each asked twice, and
 * navManagerProvider three times, so whether those fields share one object depends on the
 * providers' scoping. The plain MenuAdapter from adapterProvider goes only to the
 * AbstractMenuFragment injection, while the fragment's own adapter field receives a
 * FavoritableMenuAdapter.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritableMenuFragment_MembersInjector implements MembersInjector<FavoritableMenuFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<FavoritableMenuFragment.FavoritableMenuAdapter> favoritableAdapterProvider;

  public FavoritableMenuFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<FavoritableMenuFragment.FavoritableMenuAdapter> favoritableAdapterProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.favoritableAdapterProvider = favoritableAdapterProvider;
  }

  public static MembersInjector<FavoritableMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<FavoritableMenuFragment.FavoritableMenuAdapter> favoritableAdapterProvider) {
    return new FavoritableMenuFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, favoritableAdapterProvider);
  }

  @Override
  public void injectMembers(FavoritableMenuFragment instance) {
    // Each get() call happens separately, so unscoped providers yield a fresh object per field.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // This MenuAdapter is distinct from the FavoritableMenuAdapter injected into the fragment's
    // own adapter field below.
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    MenuFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // The fragment's own fields come last, after all superclass fields are set.
    injectAdapter(instance, favoritableAdapterProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectAdapter(
      FavoritableMenuFragment instance,
      FavoritableMenuFragment.FavoritableMenuAdapter adapter) {
    // Direct assignment to the package-private field works because this class shares the
    // fragment's package.
    instance.adapter = adapter;
  }

  public static void injectNavManager(
      FavoritableMenuFragment instance,
      NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
