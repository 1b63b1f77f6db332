/*
 * Injects the fields of an existing MyLocationDelegate. injectMembers resolves the map source at
 * once and stores the image-loader Provider unresolved, using the same static setters that
 * MyLocationDelegate_Factory calls after constructing a delegate.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyLocationDelegate_MembersInjector implements MembersInjector<MyLocationDelegate> {
  private final Provider<CustomMapSource> mapSourceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public MyLocationDelegate_MembersInjector(
      Provider<CustomMapSource> mapSourceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    this.mapSourceProvider = mapSourceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  public static MembersInjector<MyLocationDelegate> create(
      Provider<CustomMapSource> mapSourceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new MyLocationDelegate_MembersInjector(
        mapSourceProvider, providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(MyLocationDelegate instance) {
    // Each call resolves a fresh value from mapSourceProvider, so what is injected depends on that
    // provider's scoping.
    injectMapSource(instance, mapSourceProvider.get());
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  /**
   * Writes the field directly, so mapSource and providerForImageLoader must stay visible within
   * this package.
   */
  public static void injectMapSource(
      MyLocationDelegate instance, CustomMapSource mapSource) {
    instance.mapSource = mapSource;
  }

  public static void injectProviderForImageLoader(
      MyLocationDelegate instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }
}
