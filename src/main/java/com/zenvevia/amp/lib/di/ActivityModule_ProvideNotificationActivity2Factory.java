/*
 * Wraps ActivityModule.provideNotificationActivity2() in a Factory. get() forwards through
 * provideInstance to proxyProvideNotificationActivity2, so each call constructs a new
 * NotificationActivity2 with its no-argument constructor.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.beacon.NotificationActivity2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideNotificationActivity2Factory implements Factory<NotificationActivity2> {
  private final ActivityModule module;

  public ActivityModule_ProvideNotificationActivity2Factory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public NotificationActivity2 get() {
    return provideInstance(module);
  }

  public static NotificationActivity2 provideInstance(ActivityModule module) {
    return proxyProvideNotificationActivity2(module);
  }

  public static ActivityModule_ProvideNotificationActivity2Factory create(ActivityModule module) {
    return new ActivityModule_ProvideNotificationActivity2Factory(module);
  }

  public static NotificationActivity2 proxyProvideNotificationActivity2(ActivityModule instance) {
    // A null from the module never reaches a caller; it raises a NullPointerException with the
    // message shown.
    return Preconditions.checkNotNull(
        instance.provideNotificationActivity2(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
