/*
 * Injects an AbstractProfileFragment's dependencies for Dagger. Six providers are fixed at
 * construction, and injectMembers hands each value to a static setter of
 * AmpFragment_MembersInjector. Every field filled here therefore belongs to the AmpFragment base,
 * and the class sets none of its own. The image-loader provider is passed on unresolved, while the
 * other five are resolved with get() at injection time.
 */
package com.zenvevia.amp.lib.sn;

import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

/**
 * Keeps only the providers, so one injector serves any number of fragments.
 */
public final class AbstractProfileFragment_MembersInjector implements MembersInjector<AbstractProfileFragment> {
  private final javax.inject.Provider<com.zenvevia.amp.lib.sponsor.SponsorService> sponsorServiceProvider;
  /**
   * Stored and handed over as a Provider, leaving it to the fragment when to obtain an
   * ImageLoader.
   */
  private final javax.inject.Provider<ImageLoader> providerForImageLoaderProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.menu.StaticHeaderManager> staticHeaderManagerProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.web.AmpWebViewClient> webViewClientProvider;
  private final javax.inject.Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider;

  public AbstractProfileFragment_MembersInjector(javax.inject.Provider<com.zenvevia.amp.lib.sponsor.SponsorService> sponsorServiceProvider, javax.inject.Provider<ImageLoader> providerForImageLoaderProvider, javax.inject.Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider, javax.inject.Provider<com.zenvevia.amp.lib.menu.StaticHeaderManager> staticHeaderManagerProvider, javax.inject.Provider<com.zenvevia.amp.lib.web.AmpWebViewClient> webViewClientProvider, javax.inject.Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
  }

  /**
   * Only forwards to the constructor in the same argument order.
   */
  public static MembersInjector<AbstractProfileFragment> create(javax.inject.Provider<com.zenvevia.amp.lib.sponsor.SponsorService> sponsorServiceProvider, javax.inject.Provider<ImageLoader> providerForImageLoaderProvider, javax.inject.Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider, javax.inject.Provider<com.zenvevia.amp.lib.menu.StaticHeaderManager> staticHeaderManagerProvider, javax.inject.Provider<com.zenvevia.amp.lib.web.AmpWebViewClient> webViewClientProvider, javax.inject.Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider) {  
      return new AbstractProfileFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(AbstractProfileFragment instance) {  
    // Each get() runs once per injected fragment; an unscoped binding yields a fresh object for
    // each fragment.
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The provider itself is injected, so no ImageLoader is created here.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    // Only base-class fields are injected, so a field declared on this fragment itself would stay
    // unset by this method.
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
  }
}
