/*
 * Dagger members injector that fills ScorecardFragment's injected fields from eight providers.
 * injectMembers first sets the six fields declared on AmpFragment through
 * AmpFragment_MembersInjector. It then sets the fragment's own hostProvider and registerUser
 * through the static helpers below. Each call takes a fresh get() from every provider except the
 * image loader's, whose Provider object itself is handed over.
 */
package com.zenvevia.amp.lib.score;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScorecardFragment_MembersInjector implements MembersInjector<ScorecardFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AmpWebViewClient> webViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<HostProvider> hostProvider;
  private final Provider<RegisterUser> registerUserProvider;

  /**
   * The providers are stored as given and resolved only when injectMembers runs, not at
   * construction.
   */
  public ScorecardFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<HostProvider> hostProvider,
      Provider<RegisterUser> registerUserProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.hostProvider = hostProvider;
    this.registerUserProvider = registerUserProvider;
  }

  /**
   * Static factory taking the same parameters in the same order as the constructor.
   */
  public static MembersInjector<ScorecardFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<HostProvider> hostProvider,
      Provider<RegisterUser> registerUserProvider) {  return new ScorecardFragment_MembersInjector(
        sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider, hostProvider, registerUserProvider);
  }

  @Override
  public void injectMembers(ScorecardFragment instance) {
  AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The image loader field receives the Provider rather than a resolved ImageLoader.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // Base-class fields are set first, then the two fields declared on ScorecardFragment.
    injectHostProvider(instance, hostProvider.get());
    injectRegisterUser(instance, registerUserProvider.get());
  }

  /**
   * Writes the package-visible field directly, which a private field would not allow.
   */
  public static void injectHostProvider(ScorecardFragment instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectRegisterUser(ScorecardFragment instance, RegisterUser registerUser) {
    instance.registerUser = registerUser;
  }
}
