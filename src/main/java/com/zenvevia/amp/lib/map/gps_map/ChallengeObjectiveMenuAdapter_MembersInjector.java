/*
 * Fills the navManager field of a ChallengeObjectiveMenuAdapter from a Dagger Provider.
 * injectMembers asks the provider for a NavigationManager on each call and passes it to
 * injectNavManager. injectNavManager assigns it straight to the package-private field, so this
 * class must stay in the adapter's package.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeObjectiveMenuAdapter_MembersInjector implements MembersInjector<ChallengeObjectiveMenuAdapter> {
  private final Provider<NavigationManager> navManagerProvider;

  public ChallengeObjectiveMenuAdapter_MembersInjector(
      Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<ChallengeObjectiveMenuAdapter> create(
      Provider<NavigationManager> navManagerProvider) {
    return new ChallengeObjectiveMenuAdapter_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(ChallengeObjectiveMenuAdapter instance) {
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectNavManager(
      ChallengeObjectiveMenuAdapter instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
