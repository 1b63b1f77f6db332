/*
 * Supplies MenuManager objects for dependency injection. get() and provideInstance() take an
 * Activity from its provider, build the manager with it, and then write a StaticHeaderManager into
 * its field through MenuManager_MembersInjector, so the field write always comes after the
 * constructor has run.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuManager_Factory implements Factory<MenuManager> {
  private final Provider<Activity> activityProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  public MenuManager_Factory(Provider<Activity> activityProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {
    this.activityProvider = activityProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
  }

  @Override
  public MenuManager get() {
    return provideInstance(activityProvider, staticHeaderManagerProvider);
  }

  /**
   * Each call asks both providers again, so whether callers share one Activity or
   * StaticHeaderManager depends on how those providers are scoped.
   */
  public static MenuManager provideInstance(Provider<Activity> activityProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {
    MenuManager instance = new MenuManager(activityProvider.get());
    MenuManager_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    return instance;
  }

  public static MenuManager_Factory create(Provider<Activity> activityProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {
    return new MenuManager_Factory(activityProvider, staticHeaderManagerProvider);
  }

  /**
   * Has no field step of its own; the MenuManager constructor still injects itself through the
   * activity's component.
   */
  public static MenuManager newMenuManager(Activity activity) {
    return new MenuManager(activity);
  }
}
