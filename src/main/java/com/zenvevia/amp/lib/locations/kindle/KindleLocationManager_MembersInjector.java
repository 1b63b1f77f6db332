/*
 * Fills the injectable field of an existing KindleLocationManager: injectMembers takes one host
 * provider value per call and hands it to the base class's injector, which declares that field.
 */
package com.zenvevia.amp.lib.locations.kindle;

import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KindleLocationManager_MembersInjector implements
    MembersInjector<KindleLocationManager> {
  private final Provider<HostProvider> hostProvider;
  
  public KindleLocationManager_MembersInjector(Provider<HostProvider> hostProvider) {  
    this.hostProvider = hostProvider;
  }

  public static MembersInjector<KindleLocationManager> create(Provider<HostProvider> hostProvider) {  
    return new KindleLocationManager_MembersInjector(hostProvider);
  }

  @Override
  public void injectMembers(KindleLocationManager instance) {  
    AmpLocationManager_MembersInjector.injectHostProvider(instance, hostProvider.get());
  }
}
