/*
 * Injects a SlideMenuFragment's dependencies for Dagger: seven providers are fixed at construction
 * and injectMembers resolves them into the fragment's fields. Base-class fields are filled first
 * through the static setters of AmpListFragment_MembersInjector, then the two fields declared on
 * SlideMenuFragment itself through this class's own static setters. The navigation provider feeds
 * both a base-class field and the subclass field. The image-loader field receives the provider
 * rather than a resolved loader.
 */
package com.zenvevia.amp.lib.slider;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides the providers, so one injector can be reused for any number of fragment
 * instances.
 */
public final class SlideMenuFragment_MembersInjector implements MembersInjector<SlideMenuFragment> {
  private final javax.inject.Provider<com.zenvevia.amp.lib.sponsor.SponsorService> sponsorServiceProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.billing.BillingManager> billingManagerProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.menu.StaticHeaderManager> staticHeaderManagerProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.Factory> factoryProvider;
  /**
   * Kept as a Provider and handed over unresolved, so the fragment decides when, and how often, to
   * obtain an ImageLoader.
   */
  private final javax.inject.Provider<ImageLoader> providerForImageLoaderProvider;

  public SlideMenuFragment_MembersInjector(javax.inject.Provider<com.zenvevia.amp.lib.sponsor.SponsorService> sponsorServiceProvider, javax.inject.Provider<com.zenvevia.amp.lib.billing.BillingManager> billingManagerProvider, javax.inject.Provider<com.zenvevia.amp.lib.menu.StaticHeaderManager> staticHeaderManagerProvider, javax.inject.Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider, javax.inject.Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider, javax.inject.Provider<com.zenvevia.amp.lib.Factory> factoryProvider, javax.inject.Provider<ImageLoader> providerForImageLoaderProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  /**
   * Static factory that only forwards to the constructor, keeping the same argument order as the
   * fields.
   */
  public static MembersInjector<SlideMenuFragment> create(javax.inject.Provider<com.zenvevia.amp.lib.sponsor.SponsorService> sponsorServiceProvider, javax.inject.Provider<com.zenvevia.amp.lib.billing.BillingManager> billingManagerProvider, javax.inject.Provider<com.zenvevia.amp.lib.menu.StaticHeaderManager> staticHeaderManagerProvider, javax.inject.Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider, javax.inject.Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider, javax.inject.Provider<com.zenvevia.amp.lib.Factory> factoryProvider, javax.inject.Provider<ImageLoader> providerForImageLoaderProvider) {  
      return new SlideMenuFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(SlideMenuFragment instance) {  
    // Inherited fields are set before the subclass's own fields, so the two subclass writes below
    // come last.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // Calls get() a second time, so unless the binding is scoped the subclass field and the
    // base-class field set above may hold different NavigationManager objects.
    injectNavManager(instance, navManagerProvider.get());
    // Passes the provider itself; no ImageLoader is created during injection.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  /**
   * Writes the field directly, so navManager has to stay visible to this package for injection to
   * keep working.
   */
  public static void injectNavManager(SlideMenuFragment instance, NavigationManager navManager) {  
    instance.navManager = navManager;
  }

  /**
   * Same direct field write as injectNavManager, storing the provider for later get() calls.
   */
  public static void injectProviderForImageLoader(SlideMenuFragment instance, Provider<ImageLoader> providerForImageLoader) {  
    instance.providerForImageLoader = providerForImageLoader;
  }
}
