/*
 * Creates ServiceManager instances for Dagger. The factory itself is a lazily created singleton
 * held in InstanceHolder, while get builds a new ServiceManager on every call.
 */
package com.zenvevia.amp.lib;

public final class ServiceManager_Factory implements dagger.internal.Factory<ServiceManager> {
  @Override
  public ServiceManager get() {
    return provideInstance();
  }

  public static ServiceManager provideInstance() {
    return new ServiceManager();
  }

  public static ServiceManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServiceManager newServiceManager() {
    return new ServiceManager();
  }

  private static final class InstanceHolder {
    static final ServiceManager_Factory INSTANCE = new ServiceManager_Factory();
  }
}
