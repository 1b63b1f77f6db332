/*
 * Sets FriendMarkers' ImageLoader provider field, storing the Provider rather than an ImageLoader
 * instance.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendMarkers_MembersInjector implements MembersInjector<FriendMarkers> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FriendMarkers_MembersInjector(Provider<ImageLoader> providerForImageLoaderProvider) {
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public void injectMembers(FriendMarkers instance) {
    // This does the same write as the static setter, which the factory calls directly.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  public static MembersInjector<FriendMarkers> create(
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new FriendMarkers_MembersInjector(providerForImageLoaderProvider);
  }

  public static void injectProviderForImageLoader(
      FriendMarkers instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }
}
