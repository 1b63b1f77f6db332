/*
 * Builds AmpWebViewClient instances for Dagger. get creates a new client on each call, through the
 * no-argument constructor, and fills its location and navigation managers from the two providers
 * through AmpWebViewClient_MembersInjector. newAmpWebViewClient skips that injection. Either way,
 * the caller still has to call init on the client before use.
 */
package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AmpWebViewClient_Factory implements Factory<AmpWebViewClient> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public AmpWebViewClient_Factory(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public AmpWebViewClient get() {
    return provideInstance(locationManagerProvider, navManagerProvider);
  }

  public static AmpWebViewClient provideInstance(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    AmpWebViewClient instance = new AmpWebViewClient();
    // Each provider's get is called once per client built, so whatever each provider yields on
    // that call is what the client receives.
    AmpWebViewClient_MembersInjector.injectLocationManager(
        instance, locationManagerProvider.get());
    AmpWebViewClient_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  public static AmpWebViewClient_Factory create(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new AmpWebViewClient_Factory(locationManagerProvider, navManagerProvider);
  }

  public static AmpWebViewClient newAmpWebViewClient() {
    return new AmpWebViewClient();
  }
}
