/*
 * Fills the three dependency fields of an existing SponsorService. injectMembers() resolves the
 * host and navigation providers and stores their values, but stores the ImageLoader provider as
 * is. SponsorService_Factory does the same through these static setters, so the service keeps a
 * handle it can call later rather than a ready loader. Running injectMembers() twice replaces the
 * two resolved values with fresh ones from their providers.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SponsorService_MembersInjector implements MembersInjector<SponsorService> {
  private final Provider<HostProvider> hostProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public SponsorService_MembersInjector(
      Provider<HostProvider> hostProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    this.hostProvider = hostProvider;
    this.navManagerProvider = navManagerProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  public static MembersInjector<SponsorService> create(
      Provider<HostProvider> hostProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new SponsorService_MembersInjector(hostProvider, navManagerProvider, providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(SponsorService instance) {
    injectHostProvider(instance, hostProvider.get());
    injectNavManager(instance, navManagerProvider.get());
    // There is no get() on the image loader provider here, so this step cannot fail on that
    // binding; any failure there surfaces when the service first calls the provider.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  public static void injectHostProvider(SponsorService instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectNavManager(SponsorService instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }

  /**
   * Takes the Provider type, so the field stays a lazy source that may yield a shared or a new
   * ImageLoader on each call, depending on how it is bound.
   */
  public static void injectProviderForImageLoader(SponsorService instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }
}
