/*
 * Builds AmpImageDownloader instances for the dependency graph and sets httpAmpService from the
 * given provider.
 */
package com.zenvevia.amp.lib.image;

import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AmpImageDownloader_Factory implements Factory<AmpImageDownloader> {
  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public AmpImageDownloader_Factory(Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  @Override
  public AmpImageDownloader get() {  
    return provideInstance(httpAmpServiceProvider);
  }

  /**
   * The no-arg constructor already injects from the application component. The provider's
   * HttpAmpService is then written over that field, so the provider's value is the one that stays.
   */
  public static AmpImageDownloader provideInstance(Provider<HttpAmpService> httpAmpServiceProvider) {   
    AmpImageDownloader instance = new AmpImageDownloader();
    AmpImageDownloader_MembersInjector.injectHttpAmpService(instance, httpAmpServiceProvider.get());
    return instance;
  }

  public static AmpImageDownloader_Factory create(Provider<HttpAmpService> httpAmpServiceProvider) {
    return new AmpImageDownloader_Factory(httpAmpServiceProvider);
  }

  /**
   * Skips the provider, so the field holds only what the constructor's own injection set.
   */
  public static AmpImageDownloader newAmpImageDownloader() {
    return new AmpImageDownloader();
  }
}
