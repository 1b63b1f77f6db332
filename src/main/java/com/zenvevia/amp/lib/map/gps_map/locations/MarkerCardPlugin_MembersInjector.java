/*
 * Fills the navManager field of an already constructed MarkerCardPlugin; injectMembers asks the
 * provider for a NavigationManager on every call, and the static injectNavManager is also used by
 * MarkerCardPlugin_Factory.
 */
package com.zenvevia.amp.lib.map.gps_map.locations;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarkerCardPlugin_MembersInjector implements MembersInjector<MarkerCardPlugin> {
  private final Provider<NavigationManager> navManagerProvider;

  public MarkerCardPlugin_MembersInjector(Provider<NavigationManager> navManagerProvider) {  
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<MarkerCardPlugin> create(Provider<NavigationManager> navManagerProvider) {  
    return new MarkerCardPlugin_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(MarkerCardPlugin instance) {  
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class must stay in the plugin's package.
   */
  public static void injectNavManager(MarkerCardPlugin instance, NavigationManager navManager) {  
    instance.navManager = navManager;
  }
}
