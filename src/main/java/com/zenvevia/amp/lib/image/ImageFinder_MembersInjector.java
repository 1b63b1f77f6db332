/*
 * Assigns ImageFinder's httpAmpService from a provider, either through injectMembers on an
 * existing instance or through the static injectHttpAmpService.
 */
package com.zenvevia.amp.lib.image;

import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageFinder_MembersInjector implements MembersInjector<ImageFinder> {
  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public ImageFinder_MembersInjector(Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  public static MembersInjector<ImageFinder> create(Provider<HttpAmpService> httpAmpServiceProvider) {  
      return new ImageFinder_MembersInjector(httpAmpServiceProvider);
  }

  @Override
  public void injectMembers(ImageFinder instance) {  
    // A new value is requested from the provider on each call.
    injectHttpAmpService(instance, httpAmpServiceProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay accessible from this package.
   */
  public static void injectHttpAmpService(ImageFinder instance, HttpAmpService httpAmpService) {
    instance.httpAmpService = httpAmpService;
  }
}
