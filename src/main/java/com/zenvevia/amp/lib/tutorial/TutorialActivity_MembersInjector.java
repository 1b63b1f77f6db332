/*
 * Fills a TutorialActivity's injected fields from two providers. injectMembers sets the helper
 * through the parent activity's injector, then assigns navManager directly. That works because the
 * field is protected and this class shares its package.
 */
package com.zenvevia.amp.lib.tutorial;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialActivity_MembersInjector implements MembersInjector<TutorialActivity> {
  private final Provider<BaseActivityHelper> helperProvider;

  private final Provider<NavigationManager> navManagerProvider;

  public TutorialActivity_MembersInjector(
      Provider<BaseActivityHelper> helperProvider, Provider<NavigationManager> navManagerProvider) {
    this.helperProvider = helperProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<TutorialActivity> create(
      Provider<BaseActivityHelper> helperProvider, Provider<NavigationManager> navManagerProvider) {
    return new TutorialActivity_MembersInjector(helperProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(TutorialActivity instance) {
    // Calls get() once per injection. Whether instances are shared depends on how the providers
    // are scoped.
    AMPActivity_MembersInjector.injectHelper(instance, helperProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectNavManager(TutorialActivity instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
