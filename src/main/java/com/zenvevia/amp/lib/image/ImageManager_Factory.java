/*
 * Builds ImageManager instances for the dependency graph and sets httpAmpService from the given
 * provider.
 */
package com.zenvevia.amp.lib.image;

import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageManager_Factory implements Factory<ImageManager> {
  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public ImageManager_Factory(Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  @Override
  public ImageManager get() {  
    return provideInstance(httpAmpServiceProvider);
  }

  /**
   * The no-arg constructor already injects from the application component; the provider's value
   * then replaces httpAmpService.
   */
  public static ImageManager provideInstance(Provider<HttpAmpService> httpAmpServiceProvider) {   
    ImageManager instance = new ImageManager();
    ImageManager_MembersInjector.injectHttpAmpService(instance, httpAmpServiceProvider.get());
    return instance;
  }

  public static ImageManager_Factory create(Provider<HttpAmpService> httpAmpServiceProvider) {
    return new ImageManager_Factory(httpAmpServiceProvider);
  }

  /**
   * Skips the provider, so httpAmpService is whatever the constructor's component injection set.
   */
  public static ImageManager newImageManager() {
    return new ImageManager();
  }
}
