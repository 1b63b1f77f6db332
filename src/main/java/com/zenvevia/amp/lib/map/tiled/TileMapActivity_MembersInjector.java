/*
 * Fills the injected fields of a TileMapActivity. injectMembers first sets the base-class helper
 * through AMPActivity_MembersInjector, then assigns sponsorService. Each call takes a new value
 * from the providers' get(), so any sharing of instances depends on how the providers are scoped.
 */
package com.zenvevia.amp.lib.map.tiled;

import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TileMapActivity_MembersInjector implements MembersInjector<TileMapActivity> {
  private final Provider<BaseActivityHelper> helperProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  public TileMapActivity_MembersInjector(
      Provider<BaseActivityHelper> helperProvider,
      Provider<SponsorService> sponsorServiceProvider) {
    this.helperProvider = helperProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
  }

  public static MembersInjector<TileMapActivity> create(
      Provider<BaseActivityHelper> helperProvider,
      Provider<SponsorService> sponsorServiceProvider) {
    return new TileMapActivity_MembersInjector(helperProvider, sponsorServiceProvider);
  }

  @Override
  public void injectMembers(TileMapActivity instance) {
    AMPActivity_MembersInjector.injectHelper(instance, helperProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
  }

  public static void injectSponsorService(
      TileMapActivity instance, SponsorService sponsorService) {
    // Direct assignment works because sponsorService is package-private and this class is in the
    // activity's package.
    instance.sponsorService = sponsorService;
  }
}
