/*
 * Sets the three injectable fields of an already constructed HeaderFactory. injectMembers sets all
 * three at once from the providers given to the constructor. The static setters set one field at a
 * time from values the caller has already resolved, which is how HeaderFactory_Factory uses them.
 * Fields are assigned directly, so HeaderFactory must keep them visible to this package.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HeaderFactory_MembersInjector implements MembersInjector<HeaderFactory> {
  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public HeaderFactory_MembersInjector(
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.webClientProvider = webClientProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<HeaderFactory> create(
      Provider<AmpWebViewClient> webClientProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new HeaderFactory_MembersInjector(
        webClientProvider, providerForImageLoaderProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(HeaderFactory instance) {
    instance.webClient = webClientProvider.get();
    // Stores the provider itself rather than a resolved ImageLoader, leaving that lookup to
    // whoever later calls get() on the field.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.navManager = navManagerProvider.get();
  }

  /**
   * Lets a caller inject a value it has already resolved without building a MembersInjector.
   */
  public static void injectWebClient(
      HeaderFactory instance, AmpWebViewClient webClient) {
    instance.webClient = webClient;
  }

  public static void injectProviderForImageLoader(
      HeaderFactory instance,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static void injectNavManager(
      HeaderFactory instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
