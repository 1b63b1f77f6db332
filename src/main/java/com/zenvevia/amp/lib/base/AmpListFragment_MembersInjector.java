/*
 * Sets the six @Inject fields of an AmpListFragment from Providers. The constructor or create
 * stores one Provider per field, and injectMembers calls get() on each one for every injection,
 * then passes the value to a static setter that assigns the field directly. The setters can reach
 * these fields because they share the fragment's package and none of the fields is private.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpListFragment_MembersInjector implements MembersInjector<AmpListFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  public AmpListFragment_MembersInjector(
  		Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Static factory that is equivalent to calling the constructor with the same six providers.
   */
  public static MembersInjector<AmpListFragment> create(
  		Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {
    return new AmpListFragment_MembersInjector(
    		sponsorServiceProvider, 
    		billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider,
        navManagerProvider, factoryProvider);
  }

  /**
   * Each call queries the providers again, so whether two fragments share an instance depends on
   * how each provider is scoped.
   */
  @Override
  public void injectMembers(AmpListFragment instance) {
    injectSponsorService(instance, sponsorServiceProvider.get());
    injectBillingManager(instance, billingManagerProvider.get());
    injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    injectHeaderFactory(instance, headerFactoryProvider.get());
    injectNavManager(instance, navManagerProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

	/**
	 * These public static setters let a caller set a single field with a ready value, without
	 * using a Provider.
	 */
	public static void injectSponsorService(AmpListFragment instance,
      SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }

  public static void injectBillingManager(
      AmpListFragment instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }

  public static void injectStaticHeaderManager(AmpListFragment instance,
      StaticHeaderManager staticHeaderManager) {
    instance.staticHeaderManager = staticHeaderManager;
  }

  public static void injectHeaderFactory(AmpListFragment instance,
      HeaderFactory headerFactory) {
    instance.headerFactory = headerFactory;
  }

  public static void injectNavManager(AmpListFragment instance,
      NavigationManager navManager) {
    instance.navManager = navManager;
  }

  public static void injectFactory(AmpListFragment instance, Factory factory) {
    instance.factory = factory;
  }
}
