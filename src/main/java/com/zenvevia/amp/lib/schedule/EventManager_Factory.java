/*
 * Builds EventManager instances for the dependency graph. Each get() constructs a new EventManager
 * from the context and then sets its host provider, factory and content syncer fields. create and
 * the constructor only capture the four providers. newEventManager constructs one without setting
 * those three fields.
 */
package com.zenvevia.amp.lib.schedule;

import android.content.Context;

import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.sync.ContentSyncer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventManager_Factory implements Factory<EventManager> {
  private final Provider<Context> ctxProvider;
  private final Provider<HostProvider> hostProvider;
  /**
   * Fully qualified because the simple name Factory refers to dagger.internal.Factory in this
   * file.
   */
  private final Provider<com.zenvevia.amp.lib.Factory> factoryProvider;
  private final Provider<ContentSyncer> syncerProvider;

  public EventManager_Factory(
      Provider<Context> ctxProvider,
      Provider<HostProvider> hostProvider,
      Provider<com.zenvevia.amp.lib.Factory> factoryProvider,
      Provider<ContentSyncer> syncerProvider) {  
    this.ctxProvider = ctxProvider;
    this.hostProvider = hostProvider;
    this.factoryProvider = factoryProvider;
    this.syncerProvider = syncerProvider;
  }

  @Override
  public EventManager get() {
    // Nothing is cached; every call returns a new instance.
    return provideInstance(ctxProvider, hostProvider, factoryProvider, syncerProvider);
  }

  public static EventManager provideInstance(
      Provider<Context> ctxProvider,
      Provider<HostProvider> hostProvider,
      Provider<com.zenvevia.amp.lib.Factory> factoryProvider,
      Provider<ContentSyncer> syncerProvider) {
    // The constructor receives only the context; the other three members are assigned right after
    // it returns, so they are not set while the constructor runs.
    EventManager instance = new EventManager(ctxProvider.get());
    EventManager_MembersInjector.injectHostProvider(instance, hostProvider.get());
    EventManager_MembersInjector.injectFactory(instance, factoryProvider.get());
    EventManager_MembersInjector.injectSyncer(instance, syncerProvider.get());
    return instance;
  }

  public static EventManager_Factory create(
      Provider<Context> ctxProvider,
      Provider<HostProvider> hostProvider,
      Provider<com.zenvevia.amp.lib.Factory> factoryProvider,
      Provider<ContentSyncer> syncerProvider) {  
    return new EventManager_Factory(ctxProvider, hostProvider, factoryProvider, syncerProvider);
  }

  /**
   * Constructs with the context alone; the host provider, factory and syncer are not assigned
   * here.
   */
  public static EventManager newEventManager(Context ctx) {
    return new EventManager(ctx);
  }
}
