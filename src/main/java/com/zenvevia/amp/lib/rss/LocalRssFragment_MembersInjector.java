/*
 * Fills a LocalRssFragment's injected fields from seven providers, one per dependency.
 * injectMembers passes six of them to the AmpFragment and PageFragment injectors, then sets the
 * fragment's own providerForImageLoader field. The image loader provider is handed over as the
 * Provider itself, while every other provider is resolved with get() on each call. create is a
 * static factory that does the same as the constructor.
 */
package com.zenvevia.amp.lib.rss;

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

public final class LocalRssFragment_MembersInjector implements MembersInjector<LocalRssFragment> {
  /**
   * Each field holds a provider rather than a value, so one injector can serve many fragments, and
   * each injectMembers call asks the providers again.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<AmpWebViewClient> webViewClientProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  public LocalRssFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<MenuManager> menuManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<LocalRssFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<MenuManager> menuManagerProvider) {  
    return new LocalRssFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider, menuManagerProvider);
  }

  @Override
  public void injectMembers(LocalRssFragment instance) {  
    // Base-class fields come first, AmpFragment's and then PageFragment's menu manager, before
    // this class's own field.
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // This same provider object is also assigned below to LocalRssFragment's own
    // providerForImageLoader, so both fields hold it.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    PageFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // onCreateView's re-inject call runs this whole sequence again, replacing every field set
    // here.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  public static void injectProviderForImageLoader(LocalRssFragment instance,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    // Assigned directly, which works because the field is protected and this class is in the same
    // package.
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }
}
