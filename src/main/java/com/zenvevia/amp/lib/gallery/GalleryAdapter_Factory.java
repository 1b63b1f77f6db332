/*
 * Dagger Factory that builds a GalleryAdapter. It keeps one provider per dependency, and each get
 * creates a new adapter from the Activity, then sets the three AmpAdapter fields and the image
 * loader provider. create wraps the providers in a factory, and newGalleryAdapter only calls the
 * constructor.
 */
package com.zenvevia.amp.lib.gallery;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GalleryAdapter_Factory implements Factory<GalleryAdapter> {
  private final Provider<Activity> contextProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public GalleryAdapter_Factory(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    this.contextProvider = contextProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public GalleryAdapter get() {  
    // No instance is cached, so every call returns a new adapter.
    return provideInstance(contextProvider, headerFactoryProvider, webClientProvider, formatterProvider, providerForImageLoaderProvider);
  }
  
  public static GalleryAdapter provideInstance(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    // The constructor already runs the activity component's inject on the adapter before the field
    // setters below.
    GalleryAdapter instance = new GalleryAdapter(contextProvider.get());
    // The header factory, web client and formatter are resolved once here. The image loader
    // provider itself is stored, so the adapter asks it again for each image cell.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());    GalleryAdapter_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider)
    ;  
    return instance;
  }

  /**
   * Sets no fields beyond what the constructor does.
   */
  public static GalleryAdapter newGalleryAdapter(Activity context) {  
    return new GalleryAdapter(context);
  }
  
  /**
   * Static entry that takes the providers in the same order as the constructor.
   */
  public static GalleryAdapter_Factory create(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new GalleryAdapter_Factory(contextProvider, headerFactoryProvider, webClientProvider, formatterProvider, providerForImageLoaderProvider);
  }
}
