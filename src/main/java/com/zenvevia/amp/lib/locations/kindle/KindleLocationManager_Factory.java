/*
 * Builds KindleLocationManager instances for the dependency graph. get and provideInstance
 * construct one from the context provider, then set the host provider field through the base
 * class's member injector, so that field is still unset while the constructor runs.
 * newKindleLocationManager only calls the constructor and leaves that field unset.
 */
package com.zenvevia.amp.lib.locations.kindle;

import android.content.Context;

import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager_MembersInjector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KindleLocationManager_Factory implements Factory<KindleLocationManager> {
  private final Provider<Context> ctxProvider;
  private final Provider<HostProvider> hostProvider;
  
  public KindleLocationManager_Factory(Provider<Context> ctxProvider, Provider<HostProvider> hostProvider) {  
    this.ctxProvider = ctxProvider;
    this.hostProvider = hostProvider;
  }

  @Override
  public KindleLocationManager get() {  
    return provideInstance(ctxProvider, hostProvider);
  }
  
  public static KindleLocationManager provideInstance(Provider<Context> ctxProvider, Provider<HostProvider> hostProvider) {  
    // Each call to get yields a new instance; nothing is cached here.
    KindleLocationManager instance = new KindleLocationManager(ctxProvider.get());
    AmpLocationManager_MembersInjector.injectHostProvider(instance, hostProvider.get());
    return instance;
  }

  public static KindleLocationManager_Factory create(Provider<Context> ctxProvider, Provider<HostProvider> hostProvider) {  
    return new KindleLocationManager_Factory(ctxProvider, hostProvider);
  }

  public static KindleLocationManager newKindleLocationManager(Context ctx) {  
    return new KindleLocationManager(ctx);
  }
}
