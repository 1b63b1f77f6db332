/*
 * Dagger members injector that fills TourPlugin's navManager, the plugin's only field marked for
 * injection. injectMembers takes a NavigationManager from the provider on each call and assigns it
 * directly, which works because the field is package-private in this same package.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourPlugin_MembersInjector implements MembersInjector<TourPlugin> {
  private final Provider<NavigationManager> navManagerProvider;

  public TourPlugin_MembersInjector(Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<TourPlugin> create(Provider<NavigationManager> navManagerProvider) {
    return new TourPlugin_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(TourPlugin instance) {
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectNavManager(TourPlugin instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
