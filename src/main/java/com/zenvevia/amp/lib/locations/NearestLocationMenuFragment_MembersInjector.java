/*
 * Fills the injectable fields of a NearestLocationMenuFragment from nine providers held for the
 * life of the injector. injectMembers works up the class chain: first the AmpListFragment-level
 * setters, then the AbstractMenuFragment-level setters, and last the fragment's own two static
 * setters. The header factory, static header manager and navigation manager providers are each
 * asked twice, once for each level that takes such a value, so each level may get a different
 * instance unless the provider returns a shared one. The fragment gets two adapters: a MenuAdapter
 * through the menu-fragment level and a NearestLocationMenuAdapter through its own field.
 */
package com.zenvevia.amp.lib.locations;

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

public final class NearestLocationMenuFragment_MembersInjector implements MembersInjector<NearestLocationMenuFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Supplies the location-specific adapter, kept apart from adapterProvider, which supplies the
   * plain MenuAdapter for the menu-fragment level.
   */
  private final Provider<NearestLocationMenuFragment.NearestLocationMenuAdapter> adapterProvider2;

  public NearestLocationMenuFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<NearestLocationMenuFragment.NearestLocationMenuAdapter> adapterProvider2) {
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
   * Static entry point that only forwards to the constructor, so the argument order here must stay
   * the same as the constructor's.
   */
  public static MembersInjector<NearestLocationMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<NearestLocationMenuFragment.NearestLocationMenuAdapter> adapterProvider2) {
    return new NearestLocationMenuFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, adapterProvider2);
  }

  /**
   * Each get() runs on every call, so injecting the same fragment twice fetches all values again
   * and overwrites the earlier ones.
   */
  @Override
  public void injectMembers(NearestLocationMenuFragment instance) {
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // Menu-fragment level starts here, after all list-fragment members are set.
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // Second call on headerFactoryProvider; the list-fragment level already took one value at the
    // injectHeaderFactory call above.
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // Runs after the base-level setters, so these two writes to the fragment's own fields come
    // last.
    injectAdapter(instance, adapterProvider2.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Static, so it can be called without an injector instance; it writes the field directly, which
   * needs the field visible from this package.
   */
  public static void injectAdapter(NearestLocationMenuFragment instance,
      NearestLocationMenuFragment.NearestLocationMenuAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * Direct field write, like injectAdapter, done with a value the caller fetched.
   */
  public static void injectNavManager(NearestLocationMenuFragment instance,
      NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
