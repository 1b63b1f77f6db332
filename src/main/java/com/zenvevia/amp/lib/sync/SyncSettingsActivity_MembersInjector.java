/*
 * Fills a SyncSettingsActivity's injected fields from two javax.inject providers, as a Dagger
 * MembersInjector. injectMembers first sets the helper field declared by AMPActivity through that
 * class's own injector. It then sets the LoadingService field that SyncSettingsActivity reads when
 * choosing its spinner default. The static setter assigns that field directly, so the field must
 * stay visible to this package.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncSettingsActivity_MembersInjector implements MembersInjector<SyncSettingsActivity> {
  private final Provider<BaseActivityHelper> helperProvider;

  private final Provider<LoadingService> loadingServiceProvider;

  public SyncSettingsActivity_MembersInjector(Provider<BaseActivityHelper> helperProvider,
      Provider<LoadingService> loadingServiceProvider) {
    this.helperProvider = helperProvider;
    this.loadingServiceProvider = loadingServiceProvider;
  }

  public static MembersInjector<SyncSettingsActivity> create(
      Provider<BaseActivityHelper> helperProvider,
      Provider<LoadingService> loadingServiceProvider) {
    return new SyncSettingsActivity_MembersInjector(helperProvider, loadingServiceProvider);
  }

  @Override
  public void injectMembers(SyncSettingsActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, helperProvider.get());
    injectLoadingService(instance, loadingServiceProvider.get());
  }

  public static void injectLoadingService(
      SyncSettingsActivity instance, LoadingService loadingService) {
    instance.loadingService = loadingService;
  }
}
