/*
 * Wraps ActivityModule.menuManager() as a Dagger Factory: get() goes through provideInstance to
 * proxyMenuManager, which calls the module method each time, so the factory itself caches nothing.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.menu.MenuManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_MenuManagerFactory implements Factory<MenuManager> {
  private final ActivityModule module;

  public ActivityModule_MenuManagerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public MenuManager get() {
    return provideInstance(module);
  }

  public static MenuManager provideInstance(ActivityModule module) {
    return proxyMenuManager(module);
  }

  public static ActivityModule_MenuManagerFactory create(ActivityModule module) {
    return new ActivityModule_MenuManagerFactory(module);
  }

  public static MenuManager proxyMenuManager(ActivityModule instance) {
    // Throws NullPointerException with this message if the module returns null, since the binding
    // is not @Nullable.
    return Preconditions.checkNotNull(
        instance.menuManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
