/*
 * Builds ImageFinder instances for the dependency graph and sets httpAmpService from the given
 * provider.
 */
package com.zenvevia.amp.lib.image;

import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageFinder_Factory implements Factory<ImageFinder> {
  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public ImageFinder_Factory(Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  @Override
  public ImageFinder get() {  
    return provideInstance(httpAmpServiceProvider);
  }

  /**
   * Creates the instance with the no-arg constructor, then assigns the provider's HttpAmpService
   * through ImageFinder_MembersInjector.
   */
  public static ImageFinder provideInstance(Provider<HttpAmpService> httpAmpServiceProvider) {   
    ImageFinder instance = new ImageFinder();
    ImageFinder_MembersInjector.injectHttpAmpService(instance, httpAmpServiceProvider.get());
    return instance;
  }

  public static ImageFinder_Factory create(Provider<HttpAmpService> httpAmpServiceProvider) {
    return new ImageFinder_Factory(httpAmpServiceProvider);
  }

  /**
   * httpAmpService is not assigned by this method.
   */
  public static ImageFinder newImageFinder() {
    return new ImageFinder();
  }
}
