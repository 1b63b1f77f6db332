/*
 * injectMembers asks the provider for a helper on each call and passes it to injectHelper. The
 * field must be set before the activity's onCreate calls helper.onCreate, or that call meets a
 * null helper.
 */
package com.zenvevia.amp.lib.base;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the BaseActivityHelper of an AMPExpandableListActivity.
 */
public final class AMPExpandableListActivity_MembersInjector implements MembersInjector<AMPExpandableListActivity> {
  private final Provider<BaseActivityHelper> helperProvider;

  public AMPExpandableListActivity_MembersInjector(
      Provider<BaseActivityHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<AMPExpandableListActivity> create(
      Provider<BaseActivityHelper> helperProvider) {
    return new AMPExpandableListActivity_MembersInjector(helperProvider);
  }

  @Override
  public void injectMembers(AMPExpandableListActivity instance) {
    injectHelper(instance, helperProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class must stay in the activity's package.
   */
  public static void injectHelper(AMPExpandableListActivity instance, BaseActivityHelper helper) {
    instance.helper = helper;
  }
}
