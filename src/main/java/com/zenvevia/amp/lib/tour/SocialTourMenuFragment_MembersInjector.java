/*
 * Fills every injected field of a SocialTourMenuFragment, walking its class hierarchy from
 * AmpListFragment down through AbstractMenuFragment and TourFragment to the fragment's own adapter
 * and location manager. Each field is set from its Provider through the static inject method of
 * the injector for the class that declares it. Three adapter providers exist because each of three
 * levels declares its own adapter field with a different type. The static injectAdapter and
 * injectLocationManager methods set this class's own two fields and are what injectMembers calls
 * for them.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialTourMenuFragment_MembersInjector implements MembersInjector<SocialTourMenuFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Feeds TourFragment's adapter field, separate from the MenuAdapter above and the
   * SocialTourAdapter below.
   */
  private final Provider<TourFragment.TourAdapter> adapterProvider2;

  /**
   * Feeds the fragment's own adapter field, the one setAdapter attaches to the list.
   */
  private final Provider<SocialTourMenuFragment.SocialTourAdapter> adapterProvider3;

  private final Provider<AmpLocationManager> locationManagerProvider;

  public SocialTourMenuFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<TourFragment.TourAdapter> adapterProvider2,
      Provider<SocialTourMenuFragment.SocialTourAdapter> adapterProvider3,
      Provider<AmpLocationManager> locationManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.adapterProvider2 = adapterProvider2;
    this.adapterProvider3 = adapterProvider3;
    this.locationManagerProvider = locationManagerProvider;
  }

  /**
   * Static entry point that just calls the constructor with the same providers in the same order.
   */
  public static MembersInjector<SocialTourMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<TourFragment.TourAdapter> adapterProvider2,
      Provider<SocialTourMenuFragment.SocialTourAdapter> adapterProvider3,
      Provider<AmpLocationManager> locationManagerProvider) {  
    return new SocialTourMenuFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, adapterProvider2, adapterProvider3, locationManagerProvider);
  }

  @Override
  public void injectMembers(SocialTourMenuFragment instance) {  
    // Fields are set from the topmost base class down, with this class's two fields last.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // The header factory and static header manager providers are read again here for
    // AbstractMenuFragment's own fields; each get() is a separate call, so whether both levels
    // share one instance depends on the providers' scope.
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    TourFragment_MembersInjector.injectAdapter(instance, adapterProvider2.get());
    // Sets SocialTourMenuFragment's own fields, which setCurrentLocation and setAdapter both
    // depend on.
    injectAdapter(instance, adapterProvider3.get());
    injectLocationManager(instance, locationManagerProvider.get());
  }

  /**
   * Writes the package-visible field directly, which is why this class sits in the same package as
   * the fragment.
   */
  public static void injectAdapter(
      SocialTourMenuFragment instance, SocialTourMenuFragment.SocialTourAdapter adapter) {  
    instance.adapter = adapter;
  }

  public static void injectLocationManager(
      SocialTourMenuFragment instance, AmpLocationManager locationManager) {  
    instance.locationManager = locationManager;
  }
}
