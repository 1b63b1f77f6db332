/*
 * Dagger members injector for ParkingMapView that writes a NavigationManager from one provider
 * into both the superclass's field and the view's own navManager field.
 */
package com.zenvevia.amp.lib.map.parking;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.map.AmpMapView_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParkingMapView_MembersInjector implements MembersInjector<ParkingMapView> {
  private final Provider<NavigationManager> navManagerProvider;

  public ParkingMapView_MembersInjector(Provider<NavigationManager> navManagerProvider) {  
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<ParkingMapView> create(Provider<NavigationManager> navManagerProvider) {  
      return new ParkingMapView_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(ParkingMapView instance) {  
    // get() is called once for each write, so each field holds whatever the provider returns on
    // that call. The view's own field is the one its touch handler uses to build the intent for a
    // touched button.
    AmpMapView_MembersInjector.injectNavManager(instance, navManagerProvider.get());  
    injectNavManager(instance, navManagerProvider.get());  
  }

  public static void injectNavManager(ParkingMapView instance, NavigationManager navManager) {  
    instance.navManager = navManager;
  }
}
