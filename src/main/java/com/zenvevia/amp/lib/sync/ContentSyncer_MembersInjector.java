/*
 * Injects an existing ContentSyncer by handing both assignments to
 * AbstractContentSyncer_MembersInjector, since the serviceToTableMap and httpAmpService fields are
 * declared in the superclass. ContentSyncer itself declares no injected fields.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentSyncer_MembersInjector implements MembersInjector<ContentSyncer> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public ContentSyncer_MembersInjector(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  public static MembersInjector<ContentSyncer> create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HttpAmpService> httpAmpServiceProvider) {  
      return new ContentSyncer_MembersInjector(
          serviceToTableMapProvider,
          httpAmpServiceProvider);
  }


  @Override
  public void injectMembers(ContentSyncer instance) {  
    // Each call fetches a new value from each provider, so a second injectMembers call may replace
    // the fields with different objects unless the bindings are scoped.
    AbstractContentSyncer_MembersInjector.injectServiceToTableMap(instance, serviceToTableMapProvider.get());
    AbstractContentSyncer_MembersInjector.injectHttpAmpService(instance, httpAmpServiceProvider.get());
  }
}
