/*
 * Assigns the three field-injected members of an existing EventManager from providers. Each
 * injectMembers call calls get on every provider. EventManager_Factory also uses the static inject
 * methods right after constructing an instance.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.sync.ContentSyncer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventManager_MembersInjector implements MembersInjector<EventManager> {
  private final Provider<HostProvider> hostProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<ContentSyncer> syncerProvider;

  public EventManager_MembersInjector(
      Provider<HostProvider> hostProvider,
      Provider<Factory> factoryProvider,
      Provider<ContentSyncer> syncerProvider) {  
    this.hostProvider = hostProvider;
    this.factoryProvider = factoryProvider;
    this.syncerProvider = syncerProvider;
  }

  public static MembersInjector<EventManager> create(
      Provider<HostProvider> hostProvider,
      Provider<Factory> factoryProvider,
      Provider<ContentSyncer> syncerProvider) {  
      return new EventManager_MembersInjector(hostProvider, factoryProvider, syncerProvider);
  }

  /**
   * Order is host provider, factory, syncer, one get call each.
   */
  @Override
  public void injectMembers(EventManager instance) {
    injectHostProvider(instance, hostProvider.get());
    injectFactory(instance, factoryProvider.get());
    injectSyncer(instance, syncerProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay visible within this package.
   */
  public static void injectHostProvider(EventManager instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }

  public static void injectFactory(EventManager instance, Factory factory) {
    instance.factory = factory;
  }

  public static void injectSyncer(EventManager instance, ContentSyncer syncer) {
    instance.syncer = syncer;
  }
}
