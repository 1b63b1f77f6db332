/*
 * Builds SponsorService objects for Dagger. Each get() creates a new instance and sets its fields
 * through SponsorService_MembersInjector. The host provider and navigation manager are resolved
 * immediately, while the ImageLoader provider itself is stored, so the service fetches an image
 * loader only when it calls that provider.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SponsorService_Factory implements Factory<SponsorService> {
  private final Provider<HostProvider> hostProvider;

  private final Provider<NavigationManager> navManagerProvider;

  /**
   * This provider is passed on unresolved rather than called here, unlike the other two.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public SponsorService_Factory(
      Provider<HostProvider> hostProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    this.hostProvider = hostProvider;
    this.navManagerProvider = navManagerProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public SponsorService get() {
    return provideInstance(hostProvider, navManagerProvider, providerForImageLoaderProvider);
  }

  public static SponsorService provideInstance(
      Provider<HostProvider> hostProvider, 
      Provider<NavigationManager> navManagerProvider, 
      Provider<ImageLoader> providerForImageLoaderProvider) {
    SponsorService instance = new SponsorService();
    SponsorService_MembersInjector.injectHostProvider(instance, hostProvider.get());
    SponsorService_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // The provider object, not an ImageLoader, is handed over, so no image loader is obtained
    // while the service is built.
    SponsorService_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    return instance;
  }

  public static SponsorService_Factory create(
      Provider<HostProvider> hostProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new SponsorService_Factory(hostProvider, navManagerProvider, providerForImageLoaderProvider);
  }

  /**
   * Returns an instance with none of its three fields set.
   */
  public static SponsorService newSponsorService() {
    return new SponsorService();
  }
}
