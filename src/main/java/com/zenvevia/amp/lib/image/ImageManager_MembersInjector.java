/*
 * Assigns ImageManager's httpAmpService from a provider, either through injectMembers on an
 * existing instance or through the static injectHttpAmpService used by ImageManager_Factory.
 */
package com.zenvevia.amp.lib.image;

import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageManager_MembersInjector implements MembersInjector<ImageManager> {
  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public ImageManager_MembersInjector(Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  public static MembersInjector<ImageManager> create(Provider<HttpAmpService> httpAmpServiceProvider) {  
      return new ImageManager_MembersInjector(httpAmpServiceProvider);
  }

  @Override
  public void injectMembers(ImageManager instance) {  
    // Each call asks the provider again, so repeated injection may install a different
    // HttpAmpService.
    injectHttpAmpService(instance, httpAmpServiceProvider.get());
  }

  public static void injectHttpAmpService(ImageManager instance, HttpAmpService httpAmpService) {
    instance.httpAmpService = httpAmpService;
  }
}
