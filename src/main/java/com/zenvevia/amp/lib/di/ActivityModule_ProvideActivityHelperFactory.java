/*
 * Adapts ActivityModule.provideActivityHelper() to Dagger's Factory interface. Each get() call
 * runs provideInstance, then proxyProvideActivityHelper, then the module method, and keeps no
 * instance between calls.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.base.BaseActivityHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideActivityHelperFactory implements Factory<BaseActivityHelper> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityHelperFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public BaseActivityHelper get() {
    return provideInstance(module);
  }

  public static BaseActivityHelper provideInstance(ActivityModule module) {
    return proxyProvideActivityHelper(module);
  }

  public static ActivityModule_ProvideActivityHelperFactory create(ActivityModule module) {
    return new ActivityModule_ProvideActivityHelperFactory(module);
  }

  public static BaseActivityHelper proxyProvideActivityHelper(ActivityModule instance) {
    // A null BaseActivityHelper from the module fails here with a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        instance.provideActivityHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
