/*
 * Exposes ActivityModule.provideCheckRevisionTask() as a Factory. The call chain is get(), then
 * provideInstance, then proxyProvideCheckRevisionTask, then the module, and no result is stored
 * here.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.CheckRevisionTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideCheckRevisionTaskFactory implements Factory<CheckRevisionTask> {
  private final ActivityModule module;

  public ActivityModule_ProvideCheckRevisionTaskFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public CheckRevisionTask get() {
    return provideInstance(module);
  }

  public static CheckRevisionTask provideInstance(ActivityModule module) {
    return proxyProvideCheckRevisionTask(module);
  }

  public static ActivityModule_ProvideCheckRevisionTaskFactory create(ActivityModule module) {
    return new ActivityModule_ProvideCheckRevisionTaskFactory(module);
  }

  public static CheckRevisionTask proxyProvideCheckRevisionTask(ActivityModule instance) {
    // Rejects a null task with a NullPointerException and this message before it can reach an
    // injection site.
    return Preconditions.checkNotNull(
        instance.provideCheckRevisionTask(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
