/*
 * Dagger factory for HostProvider. create returns one shared, stateless INSTANCE, and each get
 * builds a new HostProvider through its no-argument constructor.
 */
package com.zenvevia.amp.lib.host;

import dagger.internal.Factory;

public final class HostProvider_Factory implements Factory<HostProvider> {
  private static final HostProvider_Factory INSTANCE = new HostProvider_Factory();

  @Override
  public HostProvider get() {  
    return provideInstance();
  }

  public static HostProvider provideInstance() {  
      return new HostProvider();
  }

  public static HostProvider_Factory create() {
    return INSTANCE;
  }

  public static HostProvider newHostProvider() {
    return new HostProvider();
  }
}
