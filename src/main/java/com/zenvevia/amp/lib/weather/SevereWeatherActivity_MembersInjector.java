/*
 * Fills a SevereWeatherActivity's injected fields from two providers. injectMembers sets the base
 * activity's helper and then the sponsor service. create and the constructor only store the
 * providers, and nothing is fetched until injectMembers runs.
 */
package com.zenvevia.amp.lib.weather;

import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SevereWeatherActivity_MembersInjector implements MembersInjector<SevereWeatherActivity> {
  private final Provider<BaseActivityHelper> helperProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  public SevereWeatherActivity_MembersInjector(
      Provider<BaseActivityHelper> helperProvider,
      Provider<SponsorService> sponsorServiceProvider) {
    this.helperProvider = helperProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  public static MembersInjector<SevereWeatherActivity> create(
      Provider<BaseActivityHelper> helperProvider,
      Provider<SponsorService> sponsorServiceProvider) {
    return new SevereWeatherActivity_MembersInjector(helperProvider, sponsorServiceProvider);
  }

  @Override
  public void injectMembers(SevereWeatherActivity instance) {
    // The helper goes through the base activity's injector before the sponsor service is set. Each
    // provider is asked for a value once per call.
    AMPActivity_MembersInjector.injectHelper(instance, helperProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
  }

  public static void injectSponsorService(
      SevereWeatherActivity instance,
      SponsorService sponsorService) {
    // Direct assignment works because the field is package-private and this class is in the same
    // package.
    instance.sponsorService = sponsorService;
  }
}
