/*
 * Dagger members injector that fills TourFragment's injected fields. It keeps one Provider per
 * dependency, and injectMembers takes a value from each provider. It fills the AmpListFragment
 * fields first, then the AbstractMenuFragment fields, and TourFragment's own adapter last.
 * TourFragment.onCreate reaches this through its activity's component before calling
 * super.onCreate, so every field is set before the base lifecycle code runs.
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

public final class TourFragment_MembersInjector implements MembersInjector<TourFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  /**
   * Supplies the MenuAdapter for AbstractMenuFragment's adapter field, which is separate from the
   * TourAdapter stored in TourFragment's own field of the same name.
   */
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  /**
   * The "2" suffix keeps this TourAdapter provider distinct from the MenuAdapter provider, since
   * both inject a field named adapter.
   */
  private final Provider<TourFragment.TourAdapter> adapterProvider2;

  public TourFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider, 
      Provider<BillingManager> billingManagerProvider, 
      Provider<StaticHeaderManager> staticHeaderManagerProvider, 
      Provider<HeaderFactory> headerFactoryProvider, 
      Provider<NavigationManager> navManagerProvider, 
      Provider<Factory> factoryProvider, 
      Provider<MenuAdapter> adapterProvider, 
      Provider<MenuManager> menuManagerProvider, 
      Provider<TourFragment.TourAdapter> adapterProvider2) {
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
   * Static equivalent of the constructor; the argument order must match it exactly, because
   * several parameters share types with their neighbours only by position.
   */
  public static MembersInjector<TourFragment> create(
      Provider<SponsorService> sponsorServiceProvider, 
      Provider<BillingManager> billingManagerProvider, 
      Provider<StaticHeaderManager> staticHeaderManagerProvider, 
      Provider<HeaderFactory> headerFactoryProvider, 
      Provider<NavigationManager> navManagerProvider, 
      Provider<Factory> factoryProvider, 
      Provider<MenuAdapter> adapterProvider, 
      Provider<MenuManager> menuManagerProvider, 
      Provider<TourFragment.TourAdapter> adapterProvider2) {
    return new TourFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, adapterProvider2);
  }

  @Override
  public void injectMembers(TourFragment instance) {
    // Base-class fields come first, so the subclass assignment at the end wins wherever field
    // names overlap.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // headerFactoryProvider and staticHeaderManagerProvider are each queried a second time here,
    // so each class level gets whatever its own get() call returns.
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // TourFragment's adapter field is filled with a TourAdapter, not the MenuAdapter given to the
    // base class.
    injectAdapter(instance, adapterProvider2.get());
  }

  /**
   * Works by direct assignment because TourFragment.adapter has package access and this class sits
   * in the same package.
   */
  public static void injectAdapter(TourFragment instance, TourFragment.TourAdapter adapter) {
    instance.adapter = adapter;
  }
}
