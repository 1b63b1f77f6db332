package com.zenvevia.amp.lib.menu.navigation;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields inherited from AmpFragment first, then menuManager declared on
 * NavigationMenuFragment.
 */
public final class NavigationMenuFragment_MembersInjector implements MembersInjector<NavigationMenuFragment> {
  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<AmpWebViewClient> webViewClientProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<MenuManager> menuManagerProvider;

  public NavigationMenuFragment_MembersInjector(
      Provider<NavigationManager> navManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<MenuManager> menuManagerProvider) {
    this.navManagerProvider = navManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<NavigationMenuFragment> create(
      Provider<NavigationManager> navManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<MenuManager> menuManagerProvider) {
    return new NavigationMenuFragment_MembersInjector(navManagerProvider, headerFactoryProvider, staticHeaderManagerProvider, providerForImageLoaderProvider, webViewClientProvider, sponsorServiceProvider, menuManagerProvider);
  }

  @Override
  public void injectMembers(NavigationMenuFragment instance) {
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
  }

  public static void injectMenuManager(NavigationMenuFragment instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }
}
