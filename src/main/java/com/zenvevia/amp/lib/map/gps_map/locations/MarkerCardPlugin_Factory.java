/*
 * Builds MarkerCardPlugin instances for dependency injection: each get or provideInstance call
 * creates a plugin with its no-argument constructor, then sets its navManager from a fresh
 * provider lookup through MarkerCardPlugin_MembersInjector.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarkerCardPlugin_Factory implements Factory<MarkerCardPlugin> {
  private final Provider<NavigationManager> navManagerProvider;

  public MarkerCardPlugin_Factory(Provider<NavigationManager> navManagerProvider) {  
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public MarkerCardPlugin get() {  
    return provideInstance(navManagerProvider);
  }

  /**
   * Static so callers holding only a provider can build an instance without creating a factory
   * object.
   */
  public static MarkerCardPlugin provideInstance(Provider<NavigationManager> navManagerProvider) {  
    MarkerCardPlugin instance = newMarkerCardPlugin();
    MarkerCardPlugin_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  public static MarkerCardPlugin_Factory create(Provider<NavigationManager> navManagerProvider) {  
    return new MarkerCardPlugin_Factory(navManagerProvider);
  }

  public static MarkerCardPlugin newMarkerCardPlugin() {  
    return new MarkerCardPlugin();
  }
}
