/*
 * Dagger factory for TourPlugin: each get builds a new plugin with its no-argument constructor,
 * then sets its navManager field through TourPlugin_MembersInjector from the held provider. create
 * wraps a NavigationManager provider, while newTourPlugin returns a plugin with no injection,
 * leaving navManager unset.
 */
package com.zenvevia.amp.lib.map.gps_map.tour;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TourPlugin_Factory implements Factory<TourPlugin> {
  private final Provider<NavigationManager> navManagerProvider;

  public TourPlugin_Factory(Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public TourPlugin get() {
    return provideInstance(navManagerProvider);
  }

  public static TourPlugin provideInstance(Provider<NavigationManager> navManagerProvider) {
    TourPlugin instance = new TourPlugin();
    TourPlugin_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  public static TourPlugin_Factory create(Provider<NavigationManager> navManagerProvider) {
    return new TourPlugin_Factory(navManagerProvider);
  }

  public static TourPlugin newTourPlugin() {
    return new TourPlugin();
  }
}
