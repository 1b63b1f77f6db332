/*
 * Assigns the contentSyncer field of an existing SyncCallableService. injectMembers asks the
 * provider on each call. The static injectContentSyncer writes the package-private field directly,
 * which requires this class to be in the same package.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.sync.AbstractContentSyncer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncCallableService_MembersInjector implements MembersInjector<SyncCallableService> {
  private final Provider<AbstractContentSyncer> contentSyncerProvider;

  public SyncCallableService_MembersInjector(Provider<AbstractContentSyncer> contentSyncerProvider) {
    this.contentSyncerProvider = contentSyncerProvider;
  }

  public static MembersInjector<SyncCallableService> create(Provider<AbstractContentSyncer> contentSyncerProvider) {
    return new SyncCallableService_MembersInjector(contentSyncerProvider);
  }

  @Override
  public void injectMembers(SyncCallableService instance) {
    injectContentSyncer(instance, contentSyncerProvider.get());
  }

  public static void injectContentSyncer(SyncCallableService instance, AbstractContentSyncer contentSyncer) {
    // Replaces whatever syncer the constructor fetched.
    instance.contentSyncer = contentSyncer;
  }
}
