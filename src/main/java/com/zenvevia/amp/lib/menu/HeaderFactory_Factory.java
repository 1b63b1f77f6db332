/*
 * Builds HeaderFactory objects for Dagger. The factory holds three providers, and on each get() it
 * constructs a new HeaderFactory with the no-argument constructor. It then fills the object's
 * fields through the static setters of HeaderFactory_MembersInjector. The web client and the
 * navigation manager are resolved once per build. The image loader's provider is stored itself, so
 * the ImageLoader is only obtained when the built object calls get() on it.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeaderFactory_Factory implements Factory<HeaderFactory> {
  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public HeaderFactory_Factory(
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.webClientProvider = webClientProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public HeaderFactory get() {
    // Delegates to provideInstance, so each call returns a freshly built HeaderFactory rather than
    // a shared one.
    return provideInstance(webClientProvider, providerForImageLoaderProvider, navManagerProvider);
  }

  public static HeaderFactory provideInstance(
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<NavigationManager> navManagerProvider) {
    HeaderFactory instance = new HeaderFactory();
    HeaderFactory_MembersInjector.injectWebClient(
        instance, webClientProvider.get());
    HeaderFactory_MembersInjector.injectProviderForImageLoader(
        instance, providerForImageLoaderProvider);
    HeaderFactory_MembersInjector.injectNavManager(
        instance, navManagerProvider.get());
    return instance;
  }

  public static HeaderFactory_Factory create(
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new HeaderFactory_Factory(
        webClientProvider, providerForImageLoaderProvider, navManagerProvider);
  }

  /**
   * Returns an instance with none of its three fields set, so a caller must inject them before
   * use.
   */
  public static HeaderFactory newHeaderFactory() {
    return new HeaderFactory();
  }
}
