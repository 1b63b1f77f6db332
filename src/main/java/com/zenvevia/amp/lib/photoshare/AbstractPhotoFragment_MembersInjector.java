/*
 * Fills the fields AbstractPhotoFragment inherits from AmpFragment, using six Dagger providers.
 * create or the constructor stores the providers, and injectMembers is then called on each
 * fragment instance, handing every value to the static setters in AmpFragment_MembersInjector.
 * Five dependencies are resolved with get() at injection time, while the image loader is handed
 * over as its Provider.
 */
package com.zenvevia.amp.lib.photoshare;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractPhotoFragment_MembersInjector implements MembersInjector<AbstractPhotoFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AmpWebViewClient> webViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public AbstractPhotoFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider,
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
   * Static factory with the same effect as the constructor, in the form Dagger component code
   * expects.
   */
  public static MembersInjector<AbstractPhotoFragment> create(
      Provider<SponsorService> sponsorServiceProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<AmpWebViewClient> webViewClientProvider, Provider<NavigationManager> navManagerProvider) {  
      return new AbstractPhotoFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider);
  }

  /**
   * Each call resolves the providers again; whether the fragments share instances depends on how
   * each provider is scoped.
   */
  @Override
  public void injectMembers(AbstractPhotoFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The Provider itself is injected, so the fragment resolves the ImageLoader when it needs it.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
  }
}
