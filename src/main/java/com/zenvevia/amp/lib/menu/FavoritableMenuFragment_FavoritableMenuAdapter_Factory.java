/*
 * Builds FavoritableMenuAdapter instances for Dagger injection. get() delegates to
 * provideInstance, which first constructs the adapter with an Activity. It then sets the three
 * fields inherited from AmpAdapter through AmpAdapter_MembersInjector, and finally stores the
 * ImageLoader provider on the adapter. create is the static way to obtain the factory.
 * newFavoritableMenuAdapter only runs the constructor and sets no fields.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritableMenuFragment_FavoritableMenuAdapter_Factory implements Factory<FavoritableMenuFragment.FavoritableMenuAdapter> {
  private final Provider<Activity> activityProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FavoritableMenuFragment_FavoritableMenuAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public FavoritableMenuFragment.FavoritableMenuAdapter get() {
    // Each call asks every provider again, so whether dependencies are shared between adapters
    // depends on how those providers are scoped.
    return provideInstance(
        activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, providerForImageLoaderProvider);
  }

  public static FavoritableMenuFragment.FavoritableMenuAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    FavoritableMenuFragment.FavoritableMenuAdapter instance =
        new FavoritableMenuFragment.FavoritableMenuAdapter(activityProvider.get());
    // Inherited AmpAdapter fields are filled before the adapter's own field, matching
    // superclass-first member injection.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // Stores the Provider itself rather than an ImageLoader, so an instance is only obtained when
    // the adapter calls get on it.
    FavoritableMenuFragment_FavoritableMenuAdapter_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    return instance;
  }

  public static FavoritableMenuFragment_FavoritableMenuAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new FavoritableMenuFragment_FavoritableMenuAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, providerForImageLoaderProvider);
  }

  public static FavoritableMenuFragment.FavoritableMenuAdapter newFavoritableMenuAdapter(
      Activity a) {
    // Performs constructor injection only; the caller must inject the fields separately, for
    // example with the matching MembersInjector.
    return new FavoritableMenuFragment.FavoritableMenuAdapter(a);
  }
}
