/*
 * Dagger members injector that writes a NavigationManager from its provider into the
 * injectedNavManager field of LibraryApplication.
 */
package com.zenvevia.amp.lib;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LibraryApplication_MembersInjector implements MembersInjector<LibraryApplication> {
  private final Provider<NavigationManager> injectedNavManagerProvider;

  public LibraryApplication_MembersInjector(Provider<NavigationManager> injectedNavManagerProvider) {
    this.injectedNavManagerProvider = injectedNavManagerProvider;
  }

  public static MembersInjector<LibraryApplication> create(Provider<NavigationManager> injectedNavManagerProvider) {  
    return new LibraryApplication_MembersInjector(injectedNavManagerProvider);
  }

  @Override
  public void injectMembers(LibraryApplication instance) {  
     // Each call asks the provider again, so whether the same manager is reused depends on the
     // provider's scope.
     injectInjectedNavManager(instance, injectedNavManagerProvider.get());
  }
  
  /**
   * Static so the factory can inject a value it already holds; the assignment needs the field to
   * be visible from this package.
   */
  public static void injectInjectedNavManager(LibraryApplication instance, NavigationManager injectedNavManager) {
    instance.injectedNavManager = injectedNavManager;
  }
}
