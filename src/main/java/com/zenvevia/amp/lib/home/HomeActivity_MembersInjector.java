/*
 * Dagger members injector for HomeActivity. It holds one provider for the inherited activity
 * helper and one for the navigation manager. injectMembers asks each provider for a value when
 * called, filling the helper through AMPActivity's injector before setting navManager.
 */
package com.zenvevia.amp.lib.home;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<BaseActivityHelper> helperProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public HomeActivity_MembersInjector(Provider<BaseActivityHelper> helperProvider, Provider<NavigationManager> navManagerProvider) {  
    this.helperProvider = helperProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<HomeActivity> create(Provider<BaseActivityHelper> helperProvider, Provider<NavigationManager> navManagerProvider) {  
      return new HomeActivity_MembersInjector(helperProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {  
    // Fills the field declared on the AMPActivity superclass, delegated to that class's own
    // injector.
    AMPActivity_MembersInjector.injectHelper(instance, helperProvider.get());  
    injectNavManager(instance, navManagerProvider.get());  
  }

  /**
   * Writes the field directly, which needs navManager to be non-private and this class to share
   * HomeActivity's package.
   */
  public static void injectNavManager(HomeActivity instance, NavigationManager navManager) {  
    instance.navManager = navManager;  
  }
}
