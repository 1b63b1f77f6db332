/*
 * Builds SyncCallableService instances for injection. get and provideInstance run the constructor
 * and then set contentSyncer from the provider, so the field ends up holding the provider's syncer
 * rather than the one the constructor fetched. newSyncCallableService skips that injection step.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.sync.AbstractContentSyncer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncCallableService_Factory implements Factory<SyncCallableService> {
  private final Provider<AbstractContentSyncer> contentSyncerProvider;

  public SyncCallableService_Factory(Provider<AbstractContentSyncer> contentSyncerProvider) {
    this.contentSyncerProvider = contentSyncerProvider;
  }

  @Override
  public SyncCallableService get() {
    return provideInstance(contentSyncerProvider);
  }

  public static SyncCallableService provideInstance(Provider<AbstractContentSyncer> contentSyncerProvider) {
    SyncCallableService instance = new SyncCallableService();
    // The provider is queried on every call, so each instance gets whatever syncer it supplies at
    // that moment.
    SyncCallableService_MembersInjector.injectContentSyncer(instance, contentSyncerProvider.get());
    return instance;
  }

  public static SyncCallableService_Factory create(Provider<AbstractContentSyncer> contentSyncerProvider) {
    return new SyncCallableService_Factory(contentSyncerProvider);
  }

  public static SyncCallableService newSyncCallableService() {
    return new SyncCallableService();
  }
}
