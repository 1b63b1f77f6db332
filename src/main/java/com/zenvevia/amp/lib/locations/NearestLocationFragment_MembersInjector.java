/*
 * Fills the dependency fields of a NearestLocationFragment from ten providers, covering fields
 * declared in AmpListFragment, AbstractMenuFragment and the fragment itself. The providers are
 * captured once at construction, and each injectMembers call asks each provider for a value and
 * assigns it through the static inject methods of each class level, base classes first. The static
 * methods here write the fragment's package-private fields directly, which works because they
 * share the fragment's package.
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

public final class NearestLocationFragment_MembersInjector implements MembersInjector<NearestLocationFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<MenuAdapter> menuAdapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<NearestLocationFragment.NearestLocationAdapter> nearestLocationAdapterProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;

  public NearestLocationFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> menuAdapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<NearestLocationFragment.NearestLocationAdapter> nearestLocationAdapterProvider,
      Provider<AmpLocationManager> locationManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.menuAdapterProvider = menuAdapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.nearestLocationAdapterProvider = nearestLocationAdapterProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  /**
   * Static equivalent of the constructor, taking the same ten providers in the same order.
   */
  public static MembersInjector<NearestLocationFragment> create(Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> menuAdapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<NearestLocationFragment.NearestLocationAdapter> nearestLocationAdapterProvider,
      Provider<AmpLocationManager> locationManagerProvider) {  
    return new NearestLocationFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, menuAdapterProvider, menuManagerProvider, nearestLocationAdapterProvider, locationManagerProvider);
  }

  @Override
  public void injectMembers(NearestLocationFragment instance) {  
    // Fields are set from the top of the hierarchy down, AmpListFragment first, then
    // AbstractMenuFragment, then this fragment's own fields last.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // This sets the adapter declared in AbstractMenuFragment from the general MenuAdapter
    // provider; the fragment's own adapter field, assigned further down from the
    // NearestLocationAdapter provider, is a distinct field.
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, menuAdapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // headerFactoryProvider and staticHeaderManagerProvider are each read twice, once per class
    // level; whether both levels receive the same instance depends on how those providers are
    // scoped.
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    injectAdapter(instance, nearestLocationAdapterProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
    // navManagerProvider also fed the AmpListFragment navManager above, so both levels draw from
    // the same provider.
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Assigns the package-private field directly, so a caller in this package can inject this one
   * dependency without running injectMembers.
   */
  public static void injectAdapter(NearestLocationFragment instance, NearestLocationFragment.NearestLocationAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectLocationManager(NearestLocationFragment instance, AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectNavManager(NearestLocationFragment instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
