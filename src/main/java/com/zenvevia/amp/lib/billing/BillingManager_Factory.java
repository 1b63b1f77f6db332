/*
 * Supplies BillingManager instances for Dagger injection: create returns one shared factory
 * object, while get, provideInstance and newBillingManager each construct a new manager.
 */
package com.zenvevia.amp.lib.billing;

import dagger.internal.Factory;

public final class BillingManager_Factory implements Factory<BillingManager> {
  private static final BillingManager_Factory INSTANCE = new BillingManager_Factory();

  @Override public BillingManager get() {
    return provideInstance();
  }

  public static BillingManager provideInstance() {
    return new BillingManager();
  }

  public static BillingManager_Factory create() {
    return INSTANCE;
  }

  public static BillingManager newBillingManager() {
    return new BillingManager();
  }
}
