/*
 * Fills a ChallengeInstructionsFragment's injected fields from seven providers held since
 * construction. injectMembers first sets the AmpFragment fields through
 * AmpFragment_MembersInjector, then this class's own webClient, providerForImageLoader and factory
 * fields. Each static inject method writes a single field directly.
 */
package com.zenvevia.amp.lib.challenge;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeInstructionsFragment_MembersInjector implements MembersInjector<ChallengeInstructionsFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  /**
   * This one provider serves both the base-class WebView client and the fragment's own webClient
   * field.
   */
  private final Provider<AmpWebViewClient> webClientAndWebViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;

  public ChallengeInstructionsFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webClientAndWebViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webClientAndWebViewClientProvider = webClientAndWebViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Static factory that takes the same seven providers as the constructor and passes them through
   * unchanged.
   */
  public static MembersInjector<ChallengeInstructionsFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webClientAndWebViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {  
      return new ChallengeInstructionsFragment_MembersInjector(
          sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webClientAndWebViewClientProvider, navManagerProvider, factoryProvider);
  }

  @Override
  public void injectMembers(ChallengeInstructionsFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The ImageLoader provider itself is stored, not an instance. The loader is resolved only when
    // the fragment calls get() while building its view.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // get() is called here and again below. Whether both fields hold the same client object
    // depends on how that provider is scoped.
    AmpFragment_MembersInjector.injectWebViewClient(instance, webClientAndWebViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    instance.webClient = webClientAndWebViewClientProvider.get();
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.factory = factoryProvider.get();
  }

  /**
   * Sets only webClient, leaving every other field of the instance as it was.
   */
  public static void injectWebClient(ChallengeInstructionsFragment instance, AmpWebViewClient webClient) {
    instance.webClient = webClient;
  }

  public static void injectProviderForImageLoader(ChallengeInstructionsFragment instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }

  public static void injectFactory(ChallengeInstructionsFragment instance, Factory factory) {
    instance.factory = factory;
  }
}
