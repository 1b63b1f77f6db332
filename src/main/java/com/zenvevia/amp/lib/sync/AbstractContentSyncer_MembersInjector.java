/*
 * Injects the two dependencies of AbstractContentSyncer, a ServiceToTableMap and an
 * HttpAmpService, by pulling one value from each stored Provider and assigning it to the
 * instance's fields. The static setters let other code fill these base-class fields without an
 * injector instance; ContentSyncer_Factory and ContentSyncer_MembersInjector use them on
 * ContentSyncer objects.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.ServiceToTableMap;
import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractContentSyncer_MembersInjector implements MembersInjector<AbstractContentSyncer> {
  private final Provider<ServiceToTableMap> serviceToTableMapProvider;

  private final Provider<HttpAmpService> httpAmpServiceProvider;

  public AbstractContentSyncer_MembersInjector(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HttpAmpService> httpAmpServiceProvider) {  
    this.serviceToTableMapProvider = serviceToTableMapProvider;
    this.httpAmpServiceProvider = httpAmpServiceProvider;
  }

  public static MembersInjector<AbstractContentSyncer> create(
      Provider<ServiceToTableMap> serviceToTableMapProvider,
      Provider<HttpAmpService> httpAmpServiceProvider) {  
      return new AbstractContentSyncer_MembersInjector(
          serviceToTableMapProvider,
          httpAmpServiceProvider);
  }


  @Override
  public void injectMembers(AbstractContentSyncer instance) {  
    // Whatever each provider returns is stored as is; no null check is made. Each call replaces
    // any values set earlier.
    instance.serviceToTableMap = serviceToTableMapProvider.get();
    instance.httpAmpService = httpAmpServiceProvider.get();
  }

  public static void injectServiceToTableMap(AbstractContentSyncer instance, ServiceToTableMap serviceToTableMap) {
    instance.serviceToTableMap = serviceToTableMap;
  }

  public static void injectHttpAmpService(AbstractContentSyncer instance, HttpAmpService httpAmpService) {
    instance.httpAmpService = httpAmpService;
  }
}
