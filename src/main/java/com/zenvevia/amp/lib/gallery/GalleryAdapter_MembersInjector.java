/*
 * Sets the injectable fields of an existing GalleryAdapter. The header factory, web client and
 * formatter go through AmpAdapter_MembersInjector, then the image loader provider goes through its
 * own static setter.
 */
package com.zenvevia.amp.lib.gallery;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleryAdapter_MembersInjector implements MembersInjector<GalleryAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public GalleryAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(GalleryAdapter instance) {  
    // Each call resolves the three base dependencies afresh with get, but passes the image loader
    // provider unresolved so the adapter can ask it for each image.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }
  
  /**
   * Takes the same providers as the factory, minus the Activity, which only the factory needs.
   */
  public static MembersInjector<GalleryAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new GalleryAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, providerForImageLoaderProvider);
  }

  /**
   * Static so GalleryAdapter_Factory can call it on an instance it built; it writes the protected
   * field directly, which works because both classes share a package.
   */
  public static void injectProviderForImageLoader(GalleryAdapter instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }
}
