/*
 * Fills five fields of a MainLegacyTabsActivity from Dagger providers. The providers are stored
 * once, when the injector is built. Each injectMembers call asks every provider for a value and
 * writes it into the activity through a static setter, in a fixed order: service manager, sponsor
 * service, friend finder manager, navigation manager, factory. The static setters take a ready
 * value, so a caller that holds an activity can set one field without going through a provider.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainLegacyTabsActivity_MembersInjector implements MembersInjector<MainLegacyTabsActivity> {
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<FriendFinderManager> ffManagerProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  public MainLegacyTabsActivity_MembersInjector(Provider<ServiceManager> serviceManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<FriendFinderManager> ffManagerProvider, Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.ffManagerProvider = ffManagerProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<MainLegacyTabsActivity> create(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<FriendFinderManager> ffManagerProvider, Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider) {
    return new MainLegacyTabsActivity_MembersInjector(serviceManagerProvider, sponsorServiceProvider, ffManagerProvider, navManagerProvider, factoryProvider);
  }

  @Override
  public void injectMembers(MainLegacyTabsActivity instance) {
    // Nothing here caches provider results, so calling injectMembers again asks every provider
    // once more and overwrites all five fields.
    injectServiceManager(instance, serviceManagerProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
    injectFfManager(instance, ffManagerProvider.get());
    injectNavManager(instance, navManagerProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectServiceManager(MainLegacyTabsActivity instance,
      ServiceManager serviceManager) {
    // The setter writes the activity's field directly, so that field must be visible from this
    // package. No null check is made, so a null value is stored as given.
    instance.serviceManager = serviceManager;
  }

  public static void injectSponsorService(MainLegacyTabsActivity instance,
      SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }

  public static void injectFfManager(MainLegacyTabsActivity instance,
      FriendFinderManager ffManager) {
    instance.ffManager = ffManager;
  }

  public static void injectNavManager(MainLegacyTabsActivity instance,
      NavigationManager navManager) {
    instance.navManager = navManager;
  }

  public static void injectFactory(MainLegacyTabsActivity instance, Factory factory) {
    instance.factory = factory;
  }
}
