/*
 * Builds ContentSyncer instances for Dagger. provideInstance runs the no-argument constructor and
 * then sets the two base-class fields through AbstractContentSyncer_MembersInjector, so those
 * fields are still unset while the constructor runs. newContentSyncer returns an instance with
 * neither field set.
 */
package com.zenvevia.amp.lib.sync;

import android.database.SQLException;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContentSyncer_Factory implements Factory<ContentSyncer> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public ContentSyncer_Factory(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  @Override
  public ContentSyncer get() {  
    return provideInstance(serviceToTableMapProvider, httpAmpServiceProvider);
  }

  public static ContentSyncer provideInstance(Provider<ServiceToTableMap> serviceToTableMapProvider, Provider<HttpAmpService> httpAmpServiceProvider) {  
    // The constructor declares android.database.SQLException, which is unchecked, so get passes it
    // straight to its caller.
    ContentSyncer instance = new ContentSyncer();
    AbstractContentSyncer_MembersInjector.injectServiceToTableMap(instance, serviceToTableMapProvider.get());
    AbstractContentSyncer_MembersInjector.injectHttpAmpService(instance, httpAmpServiceProvider.get());
    return instance;
  }

  public static ContentSyncer_Factory create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HttpAmpService> httpAmpServiceProvider) {  
    return new ContentSyncer_Factory(serviceToTableMapProvider, httpAmpServiceProvider);
  }

  public static ContentSyncer newContentSyncer() throws SQLException {  
    return new ContentSyncer();
  }
}
