/*
 * Dagger factory that creates a LibraryApplication and fills its injectedNavManager field from a
 * provider. get and provideInstance build a new instance on each call and inject the field through
 * LibraryApplication_MembersInjector, while newLibraryApplication builds one without any
 * injection.
 */
package com.zenvevia.amp.lib;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LibraryApplication_Factory implements Factory<LibraryApplication> {
  private final Provider<NavigationManager> injectedNavManagerProvider;

  public LibraryApplication_Factory(Provider<NavigationManager> injectedNavManagerProvider) {
    this.injectedNavManagerProvider = injectedNavManagerProvider;
  }

  @Override
  public LibraryApplication get() {  
    return provideInstance(injectedNavManagerProvider);
  }

  /**
   * Construction comes first and the provider's value is written second, so the returned instance
   * never has the field unset.
   */
  public static LibraryApplication provideInstance(Provider<NavigationManager> injectedNavManagerProvider) {
    LibraryApplication instance = new LibraryApplication();
    LibraryApplication_MembersInjector.injectInjectedNavManager(instance, injectedNavManagerProvider.get());
    return instance;
  }

  public static LibraryApplication_Factory create(Provider<NavigationManager> injectedNavManagerProvider) {  
    return new LibraryApplication_Factory(injectedNavManagerProvider);
  }

  public static LibraryApplication newLibraryApplication() {  
    return new LibraryApplication();
  }
}
