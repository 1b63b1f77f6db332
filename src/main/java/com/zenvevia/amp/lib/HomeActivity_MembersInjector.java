/*
 * Dagger member injector that fills HomeActivity's serviceManager, loadingService and navManager
 * fields from three providers. injectMembers pulls one value from each provider per call, so
 * whether instances are shared depends on how those providers are scoped. The static inject
 * methods do the same field writes without needing a provider.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  /**
   * Providers are held rather than values, so values are fetched at injection time, not at
   * construction.
   */
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<LoadingService> loadingServiceProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public HomeActivity_MembersInjector(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
    this.loadingServiceProvider = loadingServiceProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<LoadingService> loadingServiceProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new HomeActivity_MembersInjector(
        serviceManagerProvider, loadingServiceProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // A provider that throws leaves the fields after it unset.
    injectServiceManager(instance, serviceManagerProvider.get());
    injectLoadingService(instance, loadingServiceProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null serviceManager is stored as is.
   */
  public static void injectServiceManager(
      HomeActivity instance, ServiceManager serviceManager) {
    instance.serviceManager = serviceManager;
  }

  public static void injectLoadingService(
      HomeActivity instance, LoadingService loadingService) {
    instance.loadingService = loadingService;
  }

  public static void injectNavManager(
      HomeActivity instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
