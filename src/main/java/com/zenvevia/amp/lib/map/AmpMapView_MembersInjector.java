/*
 * Sets the navigation manager field on an AmpMapView: injectMembers draws a fresh value from the
 * provider on each call, and injectNavManager assigns one the caller already has.
 */
package com.zenvevia.amp.lib.map;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpMapView_MembersInjector implements
    MembersInjector<AmpMapView> {
  private final Provider<NavigationManager> navManagerProvider;
  
  public AmpMapView_MembersInjector(Provider<NavigationManager> navManagerProvider) {  
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<AmpMapView> create(Provider<NavigationManager> navManagerProvider) {  
    return new AmpMapView_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(AmpMapView instance) {  
    // Assigned directly, so the field must not be private.
    instance.navManager = navManagerProvider.get();
  }

  public static void injectNavManager(AmpMapView instance, NavigationManager navManager) {  
    instance.navManager = navManager;
  }
}
