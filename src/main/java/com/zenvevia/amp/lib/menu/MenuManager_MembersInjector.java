/*
 * Fills the injected staticHeaderManager field of an existing MenuManager. injectMembers() asks
 * the provider for a value on every call and hands it to the static writer, which
 * MenuManager_Factory also calls.
 */
package com.zenvevia.amp.lib.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuManager_MembersInjector implements MembersInjector<MenuManager> {
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  public MenuManager_MembersInjector(Provider<StaticHeaderManager> staticHeaderManagerProvider) {
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
  }

  public static MembersInjector<MenuManager> create(
      Provider<StaticHeaderManager> staticHeaderManagerProvider) {
    return new MenuManager_MembersInjector(staticHeaderManagerProvider);
  }

  @Override
  public void injectMembers(MenuManager instance) {
    injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
  }

  public static void injectStaticHeaderManager(MenuManager instance,
      StaticHeaderManager staticHeaderManager) {
    // A direct write, which compiles because the field is package-visible and this class is in
    // MenuManager's package.
    instance.staticHeaderManager = staticHeaderManager;
  }
}
