/*
 * Sets AMPActivity's helper field: injectMembers asks the provider for a BaseActivityHelper on
 * each call and hands it to injectHelper.
 */
package com.zenvevia.amp.lib.base;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AMPActivity_MembersInjector implements MembersInjector<AMPActivity> {
  private final Provider<BaseActivityHelper> helperProvider;

  public AMPActivity_MembersInjector(Provider<BaseActivityHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<AMPActivity> create(Provider<BaseActivityHelper> helperProvider) {
    return new AMPActivity_MembersInjector(helperProvider);
  }

  @Override
  public void injectMembers(AMPActivity instance) {
    injectHelper(instance, helperProvider.get());
  }

  /**
   * Assigns the field directly, which compiles only because the field is package-private and this
   * class shares its package.
   */
  public static void injectHelper(AMPActivity instance, BaseActivityHelper helper) {
    instance.helper = helper;
  }
}
