/*
 * Dagger factory that builds a CheckRevisionTask and then sets its loadingService field from a
 * provider. The constructor already injects through the application component, so provideInstance
 * assigns the field twice, and the provider's value wins.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckRevisionTask_Factory implements Factory<CheckRevisionTask> {
  private final Provider<LoadingService> loadingServiceProvider;

  public CheckRevisionTask_Factory(Provider<LoadingService> loadingServiceProvider) {
    this.loadingServiceProvider = loadingServiceProvider;
  }

  @Override
  public CheckRevisionTask get() {
    return provideInstance(loadingServiceProvider);
  }

  public static CheckRevisionTask provideInstance(Provider<LoadingService> loadingServiceProvider) {
    CheckRevisionTask instance = new CheckRevisionTask();
    // Each get asks the provider again, so whether instances share a LoadingService depends on the
    // provider's scope.
    CheckRevisionTask_MembersInjector.injectLoadingService(instance, loadingServiceProvider.get());
    return instance;
  }

  public static CheckRevisionTask_Factory create(Provider<LoadingService> loadingServiceProvider) {
    return new CheckRevisionTask_Factory(loadingServiceProvider);
  }

  /**
   * Only the constructor's own injection applies here, and the provider is not used.
   */
  public static CheckRevisionTask newCheckRevisionTask() {
    return new CheckRevisionTask();
  }
}
