/*
 * Builds ToolbarPlugin instances for dependency injection: the no-argument constructor creates the
 * plugin, then each of its three injected fields is filled from its Provider. get and the static
 * provideInstance share this path, while newToolbarPlugin returns the plugin without filling any
 * fields.
 */
package com.zenvevia.amp.lib.map.gps_map.toolbar;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToolbarPlugin_Factory implements Factory<ToolbarPlugin> {
  private final Provider<AmpLocationManager> locationManagerProvider;

  private final Provider<FriendFinderManager> ffManagerProvider;

  private final Provider<NavigationManager> navManagerProvider;

  /**
   * Only stores the providers; nothing is fetched until get is called, and each get asks every
   * provider again.
   */
  public ToolbarPlugin_Factory(Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.ffManagerProvider = ffManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public ToolbarPlugin get() {
    return provideInstance(locationManagerProvider, ffManagerProvider, navManagerProvider);
  }

  public static ToolbarPlugin provideInstance(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    // Fields are set through the members injector right after construction, in the same order that
    // ToolbarPlugin_MembersInjector.injectMembers uses.
    ToolbarPlugin instance = new ToolbarPlugin();
    ToolbarPlugin_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());
    ToolbarPlugin_MembersInjector.injectFfManager(instance, ffManagerProvider.get());
    ToolbarPlugin_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  public static ToolbarPlugin_Factory create(
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new ToolbarPlugin_Factory(locationManagerProvider, ffManagerProvider, navManagerProvider);
  }

  /**
   * Returns a bare plugin whose three manager fields are still unset.
   */
  public static ToolbarPlugin newToolbarPlugin() {
    return new ToolbarPlugin();
  }
}
