/*
 * Fills the injectable fields of an already constructed FavoritableMenuAdapter. injectMembers sets
 * the inherited header factory, web client and formatter through AmpAdapter_MembersInjector, then
 * the adapter's own ImageLoader provider. The static injectProviderForImageLoader is also called
 * by the adapter factory's provideInstance, so both paths assign that field the same way.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritableMenuFragment_FavoritableMenuAdapter_MembersInjector implements MembersInjector<FavoritableMenuFragment.FavoritableMenuAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FavoritableMenuFragment_FavoritableMenuAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  public static MembersInjector<FavoritableMenuFragment.FavoritableMenuAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new FavoritableMenuFragment_FavoritableMenuAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(FavoritableMenuFragment.FavoritableMenuAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // Passes the provider rather than calling get(), unlike the three inherited fields above.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  public static void injectProviderForImageLoader(
      FavoritableMenuFragment.FavoritableMenuAdapter instance,
      Provider<ImageLoader> providerForImageLoader) {
    // Direct field assignment works because the field is protected and this class sits in the same
    // package.
    instance.providerForImageLoader = providerForImageLoader;
  }
}
