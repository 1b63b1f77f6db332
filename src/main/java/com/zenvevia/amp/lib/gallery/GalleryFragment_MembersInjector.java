/*
 * Fills a GalleryFragment's injected fields from a set of providers. create and the constructor
 * only store the seven providers; injectMembers does the work, calling get() on each provider at
 * injection time and handing the values to the base class's static injectors before setting the
 * adapter. The image loader is the exception: its provider itself is stored in the fragment, so
 * the loader is resolved only when the fragment later calls get(). Whether repeated injections
 * share instances depends on how each provider is bound.
 */
package com.zenvevia.amp.lib.gallery;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleryFragment_MembersInjector implements MembersInjector<GalleryFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AmpWebViewClient> webViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<GalleryAdapter> adapterProvider;

  public GalleryFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider, 
      Provider<ImageLoader> providerForImageLoaderProvider, 
      Provider<HeaderFactory> headerFactoryProvider, 
      Provider<StaticHeaderManager> staticHeaderManagerProvider, 
      Provider<AmpWebViewClient> webViewClientProvider, 
      Provider<NavigationManager> navManagerProvider, 
      Provider<GalleryAdapter> adapterProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<GalleryFragment> create(
      Provider<SponsorService> sponsorServiceProvider, 
      Provider<ImageLoader> providerForImageLoaderProvider, 
      Provider<HeaderFactory> headerFactoryProvider, 
      Provider<StaticHeaderManager> staticHeaderManagerProvider, 
      Provider<AmpWebViewClient> webViewClientProvider, 
      Provider<NavigationManager> navManagerProvider, 
      Provider<GalleryAdapter> adapterProvider) {  
    return new GalleryFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider, adapterProvider);
  }

  @Override
  public void injectMembers(GalleryFragment instance) {
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The provider is passed rather than its value; MediaFragment calls
    // providerForImageLoader.get() only when it displays an image.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // Base-class fields are filled first and the subclass field last, so all seven are set once
    // injectMembers returns.
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Static, so it can be called without an injector instance; it writes the fragment's public
   * adapter field directly.
   */
  public static void injectAdapter(GalleryFragment instance, GalleryAdapter adapter) {
    instance.adapter = adapter;
  }
}
