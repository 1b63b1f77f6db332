/*
 * Injects a ToggleMenuFragment by first filling its AmpFragment-level members through
 * AmpFragment_MembersInjector and then setting the fragment's own navManager and sponsorService
 * fields with the two static setters declared here. Six Providers are stored at construction. The
 * navigation and sponsor Providers are each read twice per injection, once for each level.
 * ImageLoader is the exception: it is passed on as a Provider and not resolved to an instance.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ToggleMenuFragment_MembersInjector implements MembersInjector<ToggleMenuFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  /**
   * Kept as a Provider and handed to the fragment unchanged, so no ImageLoader is obtained during
   * injection.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<AmpWebViewClient> webViewClientProvider;

  private final Provider<NavigationManager> navManagerProvider;

  /**
   * Stores the six Providers as given; get() is not called until injectMembers.
   */
  public ToggleMenuFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<ToggleMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new ToggleMenuFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(ToggleMenuFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // Passes the Provider object itself, not the result of get().
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // Separate get() calls mean the superclass-level and class-level navManager references match
    // only if the Provider returns a shared instance; sponsorService works the same way on the
    // next line.
    injectNavManager(instance, navManagerProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
  }

  /**
   * Assigns the field directly, so navManager on ToggleMenuFragment must be visible from this
   * package and cannot be private.
   */
  public static void injectNavManager(ToggleMenuFragment instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }

  /**
   * Direct field write, like injectNavManager, and the same visibility rule applies to
   * sponsorService.
   */
  public static void injectSponsorService(ToggleMenuFragment instance, SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }
}
