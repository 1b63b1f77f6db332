/*
 * Implements Dagger's MembersInjector for AmpFragment. It keeps six providers from construction,
 * and injectMembers writes one value per field into a given fragment through public static
 * setters. Five fields receive an object resolved at injection time, while the image loader field
 * receives the provider itself.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides the six providers, so one injector can serve many fragments.
 */
public final class AmpFragment_MembersInjector implements MembersInjector<AmpFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  /**
   * Unlike the other five providers, this one is never called here. It is handed to the fragment
   * whole.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<AmpWebViewClient> webViewClientProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public AmpFragment_MembersInjector(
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

  /**
   * Forwards straight to the constructor. Every parameter type is distinct, so mis-ordered
   * arguments are caught at compile time.
   */
  public static MembersInjector<AmpFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new AmpFragment_MembersInjector(sponsorServiceProvider,
        providerForImageLoaderProvider, headerFactoryProvider,
        staticHeaderManagerProvider, webViewClientProvider, navManagerProvider);
  }

  /**
   * No step depends on another, and each of the six fields is written exactly once per call.
   */
  @Override
  public void injectMembers(AmpFragment instance) {
    injectSponsorService(instance, sponsorServiceProvider.get());
    // Passes the provider rather than calling get. The fragment then decides when, and how often,
    // to obtain an ImageLoader, and nothing is resolved for this field during injection.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    injectHeaderFactory(instance, headerFactoryProvider.get());
    injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    injectWebViewClient(instance, webViewClientProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectSponsorService(AmpFragment instance,
      SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }

  /**
   * Stores a Provider rather than an ImageLoader, so callers must pass the provider object itself.
   */
  public static void injectProviderForImageLoader(AmpFragment instance,
      Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }

  public static void injectHeaderFactory(AmpFragment instance,
      HeaderFactory headerFactory) {
    instance.headerFactory = headerFactory;
  }

  public static void injectStaticHeaderManager(AmpFragment instance,
      StaticHeaderManager staticHeaderManager) {
    instance.staticHeaderManager = staticHeaderManager;
  }

  public static void injectWebViewClient(AmpFragment instance,
      AmpWebViewClient webViewClient) {
    instance.webViewClient = webViewClient;
  }

  /**
   * Writes the field directly, which requires the fragment's navManager field to be visible from
   * this package.
   */
  public static void injectNavManager(AmpFragment instance,
      NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
