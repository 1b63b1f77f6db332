/*
 * Turns ActivityModule.provideMenuAdapter() into a Factory. Each get() call goes via
 * provideInstance and proxyProvideMenuAdapter to the module, which builds a new adapter for the
 * host.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.menu.MenuAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideMenuAdapterFactory implements Factory<MenuAdapter> {
  private final ActivityModule module;

  public ActivityModule_ProvideMenuAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public MenuAdapter get() {
    return provideInstance(module);
  }

  public static MenuAdapter provideInstance(ActivityModule module) {
    return proxyProvideMenuAdapter(module);
  }

  public static ActivityModule_ProvideMenuAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideMenuAdapterFactory(module);
  }

  public static MenuAdapter proxyProvideMenuAdapter(ActivityModule instance) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideMenuAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
