/*
 * Injects the dependencies that ChallengeObjectiveTriviaListFragment inherits from AmpFragment,
 * keeping one javax.inject Provider for each. create builds the injector from the six providers,
 * and injectMembers hands each dependency to the matching static setter on
 * AmpFragment_MembersInjector. No field declared by the fragment itself is set here; navManager,
 * which the fragment uses, arrives through the base class.
 */
package com.zenvevia.amp.lib.challenge;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeObjectiveTriviaListFragment_MembersInjector implements MembersInjector<ChallengeObjectiveTriviaListFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AmpWebViewClient> webViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;

  /**
   * The providers are stored and are resolved only when injectMembers is called, not here.
   */
  public ChallengeObjectiveTriviaListFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<AmpWebViewClient> webViewClientProvider, Provider<NavigationManager> navManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<ChallengeObjectiveTriviaListFragment> create(Provider<SponsorService> sponsorServiceProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<AmpWebViewClient> webViewClientProvider, Provider<NavigationManager> navManagerProvider) {  
      return new ChallengeObjectiveTriviaListFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider);
  }

  /**
   * Five providers are resolved with get() during injection, and each instance is stored once. The
   * image loader is the exception: its Provider itself is handed over, so the fragment resolves an
   * ImageLoader only when it calls get().
   */
  @Override
  public void injectMembers(ChallengeObjectiveTriviaListFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
  }
}
