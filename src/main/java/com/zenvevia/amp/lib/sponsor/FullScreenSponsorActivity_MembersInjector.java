/*
 * Fills the two injected fields of FullScreenSponsorActivity from Dagger providers. Each
 * injectMembers call asks both providers for an instance, the navigation manager first and then
 * the sponsor service. The static helpers assign the fields directly, which works because those
 * fields are package-private and this class is in the same package.
 */
package com.zenvevia.amp.lib.sponsor;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FullScreenSponsorActivity_MembersInjector implements MembersInjector<FullScreenSponsorActivity> {
  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  public FullScreenSponsorActivity_MembersInjector(Provider<NavigationManager> navManagerProvider, Provider<SponsorService> sponsorServiceProvider) {
    this.navManagerProvider = navManagerProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  public static MembersInjector<FullScreenSponsorActivity> create(Provider<NavigationManager> navManagerProvider, Provider<SponsorService> sponsorServiceProvider) {
    return new FullScreenSponsorActivity_MembersInjector(navManagerProvider, sponsorServiceProvider);
  }

  @Override
  public void injectMembers(FullScreenSponsorActivity instance) {
    injectNavManager(instance, navManagerProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
  }

  public static void injectNavManager(FullScreenSponsorActivity instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }

  public static void injectSponsorService(FullScreenSponsorActivity instance,
      SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }
}
