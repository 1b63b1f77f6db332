/*
 * Member injector for SocialTourIntroFragment. It holds seven providers, given once through the
 * constructor or the static create factory. injectMembers first fills the fields inherited from
 * the base fragment classes through their injectors, then sets this class's own webClient. The
 * same AmpWebViewClient provider feeds both the base class's web view client and webClient.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageFragment_MembersInjector;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialTourIntroFragment_MembersInjector implements MembersInjector<SocialTourIntroFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AmpWebViewClient> webClientAndWebViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<MenuManager> menuManagerProvider;

  public SocialTourIntroFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<AmpWebViewClient> webClientAndWebViewClientProvider, Provider<NavigationManager> navManagerProvider, Provider<MenuManager> menuManagerProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webClientAndWebViewClientProvider = webClientAndWebViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<SocialTourIntroFragment> create(Provider<SponsorService> sponsorServiceProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<AmpWebViewClient> webClientAndWebViewClientProvider, Provider<NavigationManager> navManagerProvider, Provider<MenuManager> menuManagerProvider) {  
      return new SocialTourIntroFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webClientAndWebViewClientProvider, navManagerProvider, menuManagerProvider);
  }

  @Override
  public void injectMembers(SocialTourIntroFragment instance) {  
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The provider itself is passed rather than calling get(), so the fragment receives a Provider
    // and no ImageLoader is created at injection time.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // get() is called again for webClient below, so whether the base-class field and webClient
    // hold one AmpWebViewClient or two depends on how AmpWebViewClient is bound.
    AmpFragment_MembersInjector.injectWebViewClient(instance, webClientAndWebViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    PageFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // This runs after all the base-class injections, so the subclass field is assigned last.
    injectWebClient(instance, webClientAndWebViewClientProvider.get());
  }

  /**
   * Public and static, so the webClient field can be set on an instance without building an
   * injector.
   */
  public static void injectWebClient(SocialTourIntroFragment instance, AmpWebViewClient webClient) {  
    instance.webClient = webClient;
  }
}
