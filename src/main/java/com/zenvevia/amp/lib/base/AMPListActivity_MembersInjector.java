/*
 * Fills AMPListActivity's two injected fields, the ServiceManager and the BaseActivityHelper,
 * taking one instance from each provider per injectMembers call.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AMPListActivity_MembersInjector implements MembersInjector<AMPListActivity> {
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<BaseActivityHelper> helperProvider;

  public AMPListActivity_MembersInjector(Provider<ServiceManager> serviceManagerProvider,
      Provider<BaseActivityHelper> helperProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<AMPListActivity> create(Provider<ServiceManager> serviceManagerProvider,
      Provider<BaseActivityHelper> helperProvider) {
    return new AMPListActivity_MembersInjector(serviceManagerProvider, helperProvider);
  }

  @Override
  public void injectMembers(AMPListActivity instance) {
    injectServiceManager(instance, serviceManagerProvider.get());
    // The helper must be set here before AMPListActivity.onCreate calls helper.onCreate.
    injectHelper(instance, helperProvider.get());
  }

  /**
   * Both setters write package-private fields directly, so this class must stay in
   * com.zenvevia.amp.lib.base.
   */
  public static void injectServiceManager(AMPListActivity instance, ServiceManager serviceManager) {
    instance.serviceManager = serviceManager;
  }

  public static void injectHelper(AMPListActivity instance, BaseActivityHelper helper) {
    instance.helper = helper;
  }
}
