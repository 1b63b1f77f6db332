/*
 * Dagger members injector that fills the injectable fields of a FriendFinderFragment from nine
 * providers. The providers are stored at construction and only queried inside injectMembers, so
 * each injection asks every provider again. injectMembers first sets six base list-fragment
 * members through AmpListFragment_MembersInjector. It then sets the fragment's own location
 * manager, friend finder manager, host provider and navigation manager through this class's static
 * helpers.
 */
package com.zenvevia.amp.lib.ff;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendFinderFragment_MembersInjector implements MembersInjector<FriendFinderFragment> {
  /**
   * One provider per injected dependency; navManagerProvider is read twice, once for the
   * base-class helper and once for this class's injectNavManager.
   */
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<AmpLocationManager> mLocationManagerProvider;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<HostProvider> hostProvider;

  /**
   * Arguments are taken in field order, and create passes them in that same order.
   */
  public FriendFinderFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<HostProvider> hostProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.mLocationManagerProvider = mLocationManagerProvider;
    this.ffManagerProvider = ffManagerProvider;
    this.hostProvider = hostProvider;
  }

  /**
   * Static factory that calls the constructor with its arguments unchanged.
   */
  public static MembersInjector<FriendFinderFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<HostProvider> hostProvider) {
    return new FriendFinderFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider,
        staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider,
        mLocationManagerProvider, ffManagerProvider, hostProvider);
  }

  @Override
  public void injectMembers(FriendFinderFragment instance) {
    // Base members are set before the fragment's own ones; each get() may build a new object
    // unless its binding is scoped.
    AmpListFragment_MembersInjector.injectSponsorService(instance, this.sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, this.billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, this.staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, this.headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, this.navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, this.factoryProvider.get());
    injectMLocationManager(instance, this.mLocationManagerProvider.get());
    injectFfManager(instance, this.ffManagerProvider.get());
    injectHostProvider(instance, this.hostProvider.get());
    // navManagerProvider.get() is called a second time here, so without a scoped binding
    // navManager can end up holding a different NavigationManager than the one given to the
    // base-class helper.
    injectNavManager(instance, this.navManagerProvider.get());
  }

  /**
   * These static helpers write the fields directly, so the fields must be visible from this
   * package; each can also be called alone to set one field without any provider.
   */
  public static void injectMLocationManager(FriendFinderFragment instance,
      AmpLocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }

  public static void injectFfManager(FriendFinderFragment instance,
      FriendFinderManager ffManager) {
    instance.ffManager = ffManager;
  }

  public static void injectHostProvider(FriendFinderFragment instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectNavManager(FriendFinderFragment instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
