/*
 * Fills the injected dependencies of a TwitterFragment. It holds one Provider for each of six
 * dependencies. On injectMembers it asks every provider for a value and hands it to the matching
 * static setter of AmpListFragment_MembersInjector, so the values land on members of the base
 * fragment. Injection must happen before the fragment uses headerFactory or staticHeaderManager,
 * as addHeaderItem does.
 */
package com.zenvevia.amp.lib.sn.twitter;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TwitterFragment_MembersInjector implements MembersInjector<TwitterFragment> {
  /**
   * The providers are stored, not resolved, so each injectMembers call receives the values current
   * at that moment.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  public TwitterFragment_MembersInjector(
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
   * Static factory equivalent to the constructor, taking the arguments in the same order.
   */
  public static MembersInjector<TwitterFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
    return new TwitterFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider);
  }

  /**
   * Calls get on every provider once per injected instance.
   */
  @Override
  public void injectMembers(TwitterFragment instance) {  
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
  }
}
