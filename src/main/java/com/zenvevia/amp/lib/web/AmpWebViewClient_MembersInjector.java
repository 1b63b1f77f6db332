/*
 * Fills the locationManager and navManager fields of an existing AmpWebViewClient from two Dagger
 * providers. create or the constructor only stores the providers, and each injectMembers call asks
 * both for a value and assigns it through the static setters.
 */
package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpWebViewClient_MembersInjector implements MembersInjector<AmpWebViewClient> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public AmpWebViewClient_MembersInjector(Provider<AmpLocationManager> locationManagerProvider, Provider<NavigationManager> navManagerProvider) {  
    this.locationManagerProvider = locationManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<AmpWebViewClient> create(Provider<AmpLocationManager> locationManagerProvider, Provider<NavigationManager> navManagerProvider) {  
      return new AmpWebViewClient_MembersInjector(locationManagerProvider, navManagerProvider);
  }

  /**
   * Resolves the location manager first, then the navigation manager, calling get on each provider
   * once per call.
   */
  @Override
  public void injectMembers(AmpWebViewClient instance) {  
    injectLocationManager(instance, locationManagerProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Writes the field directly, so AmpWebViewClient must keep locationManager non-private and in
   * this package.
   */
  public static void injectLocationManager(AmpWebViewClient instance, AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectNavManager(AmpWebViewClient instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
