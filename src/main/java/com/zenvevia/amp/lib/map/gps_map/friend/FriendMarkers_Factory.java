/*
 * Creates FriendMarkers for Dagger. The constructor already injects itself from the application
 * component, and then the ImageLoader provider field is set again here from this factory's
 * Provider.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FriendMarkers_Factory implements Factory<FriendMarkers> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FriendMarkers_Factory(Provider<ImageLoader> providerForImageLoaderProvider) {
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public FriendMarkers get() {
    return provideInstance(providerForImageLoaderProvider);
  }

  public static FriendMarkers provideInstance(Provider<ImageLoader> providerForImageLoaderProvider) {
    FriendMarkers instance = new FriendMarkers();
    // Passes the Provider itself instead of calling get(), so an ImageLoader is fetched only when
    // redrawFriends loads a friend image.
    FriendMarkers_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    return instance;
  }

  public static FriendMarkers_Factory create(Provider<ImageLoader> providerForImageLoaderProvider) {
    return new FriendMarkers_Factory(providerForImageLoaderProvider);
  }

  public static FriendMarkers newFriendMarkers() {
    return new FriendMarkers();
  }
}
