/*
 * Fills the dependency fields of a RotatingImageMenuFragment from nine providers handed in at
 * construction. injectMembers writes the fields reached through the class chain first, via the
 * static helpers of AmpListFragment_MembersInjector and AbstractMenuFragment_MembersInjector, and
 * the fragment's own image loader field last. Most providers are resolved with get() at injection
 * time, but the image loader provider is stored as it is, so the fragment obtains a loader only
 * when it later calls get() on that field.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RotatingImageMenuFragment_MembersInjector implements MembersInjector<RotatingImageMenuFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public RotatingImageMenuFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider, Provider<BillingManager> billingManagerProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider, Provider<MenuAdapter> adapterProvider, Provider<MenuManager> menuManagerProvider, Provider<ImageLoader> providerForImageLoaderProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  /**
   * Each parameter has a different provider type, so arguments passed in the wrong order fail to
   * compile rather than injecting the wrong object into a field.
   */
  public static MembersInjector<RotatingImageMenuFragment> create(Provider<SponsorService> sponsorServiceProvider, Provider<BillingManager> billingManagerProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<NavigationManager> navManagerProvider, Provider<Factory> factoryProvider, Provider<MenuAdapter> adapterProvider, Provider<MenuManager> menuManagerProvider, Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new RotatingImageMenuFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(RotatingImageMenuFragment instance) {  
    // Each get() is a separate request to its provider, so a provider that is not scoped hands out
    // a fresh object on every call.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // The header factory and static header manager providers are asked a second time below, once
    // more for AbstractMenuFragment_MembersInjector, so depending on how those providers are bound
    // the two writes may receive the same object or two distinct ones.
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  /**
   * Writes the package-visible field directly, which works because this class shares the
   * fragment's package; the fragment calls get() on this provider in setupHeader and
   * setupMenuButtons.
   */
  public static void injectProviderForImageLoader(RotatingImageMenuFragment instance, Provider<ImageLoader> providerForImageLoaderProvider) {
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }
}
