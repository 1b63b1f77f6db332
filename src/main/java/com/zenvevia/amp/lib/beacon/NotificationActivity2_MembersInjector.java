/*
 * Sets the navManager field of a NotificationActivity2 from a provider and fetches a fresh value
 * on every injectMembers call. The static injectNavManager lets a caller assign a manager
 * directly, which works because the field is package-visible.
 */
package com.zenvevia.amp.lib.beacon;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActivity2_MembersInjector implements MembersInjector<NotificationActivity2> {
  private final Provider<NavigationManager> navManagerProvider;

  public NotificationActivity2_MembersInjector(Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<NotificationActivity2> create(Provider<NavigationManager> navManagerProvider) {
    return new NotificationActivity2_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(NotificationActivity2 instance) {
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectNavManager(NotificationActivity2 instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
