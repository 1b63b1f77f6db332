/*
 * Fills the navManager field of an InitializeBeacons from a provider, either through injectMembers
 * or by passing a manager straight to the static helper. Each injectMembers call asks the provider
 * again, so whether instances share one manager depends on how the provider is bound.
 */
package com.zenvevia.amp.lib.beacon;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitializeBeacons_MembersInjector implements MembersInjector<InitializeBeacons> {
  private final Provider<NavigationManager> navManagerProvider;

  public InitializeBeacons_MembersInjector(Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<InitializeBeacons> create(Provider<NavigationManager> navManagerProvider) {
    return new InitializeBeacons_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(InitializeBeacons instance) {
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectNavManager(InitializeBeacons instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
