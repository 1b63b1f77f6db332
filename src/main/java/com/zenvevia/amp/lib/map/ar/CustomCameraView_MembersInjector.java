/*
 * Sets CustomCameraView's navManager field from a Dagger provider. injectMembers takes one
 * instance from the provider on each call and assigns it through the static injectNavManager.
 */
package com.zenvevia.amp.lib.map.ar;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomCameraView_MembersInjector implements MembersInjector<CustomCameraView> {
  private final Provider<NavigationManager> navManagerProvider;

  public CustomCameraView_MembersInjector(Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<CustomCameraView> create(Provider<NavigationManager> navManagerProvider) {
    return new CustomCameraView_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(CustomCameraView instance) {
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectNavManager(CustomCameraView instance, NavigationManager navManager) {
    // Writes the package-private field directly, so this class must stay in CustomCameraView's
    // package.
    instance.navManager = navManager;
  }
}
