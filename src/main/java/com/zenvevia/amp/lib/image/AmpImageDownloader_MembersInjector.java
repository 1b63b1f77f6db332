/*
 * Fills AmpImageDownloader's httpAmpService from a provider. It does this either on an existing
 * instance through injectMembers or directly through the static injectHttpAmpService.
 */
package com.zenvevia.amp.lib.image;

import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpImageDownloader_MembersInjector implements MembersInjector<AmpImageDownloader> {
  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public AmpImageDownloader_MembersInjector(Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  public static MembersInjector<AmpImageDownloader> create(Provider<HttpAmpService> httpAmpServiceProvider) {  
      return new AmpImageDownloader_MembersInjector(httpAmpServiceProvider);
  }

  @Override
  public void injectMembers(AmpImageDownloader instance) {  
    // Asks the provider for a value on each call, so whether instances share one HttpAmpService
    // depends on the provider's scope.
    injectHttpAmpService(instance, httpAmpServiceProvider.get());
  }

  public static void injectHttpAmpService(AmpImageDownloader instance, HttpAmpService httpAmpService) {
    instance.httpAmpService = httpAmpService;
  }
}
