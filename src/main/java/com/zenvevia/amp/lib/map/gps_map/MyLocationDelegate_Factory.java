/*
 * Creates MyLocationDelegate objects for a Dagger object graph. get() calls provideInstance, which
 * builds the delegate with its no-argument constructor and then fills its two fields through the
 * static setters of MyLocationDelegate_MembersInjector. The map source is resolved once for each
 * instance, while the image loader is passed on as a Provider.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyLocationDelegate_Factory implements Factory<MyLocationDelegate> {
  private final Provider<CustomMapSource> mapSourceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public MyLocationDelegate_Factory(
      Provider<CustomMapSource> mapSourceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    this.mapSourceProvider = mapSourceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public MyLocationDelegate get() {
    return provideInstance(mapSourceProvider, providerForImageLoaderProvider);
  }

  public static MyLocationDelegate provideInstance(
      Provider<CustomMapSource> mapSourceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    // Fields are set after construction, so the MyLocationDelegate constructor must not rely on
    // mapSource or providerForImageLoader.
    MyLocationDelegate instance = new MyLocationDelegate();
    MyLocationDelegate_MembersInjector.injectMapSource(instance, mapSourceProvider.get());
    // The Provider itself is stored rather than an ImageLoader, so the delegate obtains a loader
    // only when it calls get() on it.
    MyLocationDelegate_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    return instance;
  }

  public static MyLocationDelegate_Factory create(
      Provider<CustomMapSource> mapSourceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new MyLocationDelegate_Factory(mapSourceProvider, providerForImageLoaderProvider);
  }

  /**
   * Returns a delegate with no fields set; a caller using this must inject its members separately.
   */
  public static MyLocationDelegate newMyLocationDelegate() {
    return new MyLocationDelegate();
  }
}
