/*
 * Dagger members injector that writes a LoadingService into a CheckRevisionTask's package-visible
 * field. injectMembers asks the provider on each call. The static injectLoadingService sets a
 * given service directly, and CheckRevisionTask_Factory calls it too.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckRevisionTask_MembersInjector implements MembersInjector<CheckRevisionTask> {
  private final Provider<LoadingService> loadingServiceProvider;

  public CheckRevisionTask_MembersInjector(Provider<LoadingService> loadingServiceProvider) {
    this.loadingServiceProvider = loadingServiceProvider;
  }

  public static MembersInjector<CheckRevisionTask> create(
      Provider<LoadingService> loadingServiceProvider) {
    return new CheckRevisionTask_MembersInjector(loadingServiceProvider);
  }

  @Override
  public void injectMembers(CheckRevisionTask instance) {
    injectLoadingService(instance, loadingServiceProvider.get());
  }

  public static void injectLoadingService(
      CheckRevisionTask instance, LoadingService loadingService) {
    // A plain field write, possible because this class is in the same package as
    // CheckRevisionTask.
    instance.loadingService = loadingService;
  }
}
