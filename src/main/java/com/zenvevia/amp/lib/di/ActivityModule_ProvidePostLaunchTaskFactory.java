/*
 * Supplies PostLaunchTask via a Factory over ActivityModule. get() runs provideInstance, then
 * proxyProvidePostLaunchTask, then the module, which builds the task with the resolved host each
 * time.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.PostLaunchTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvidePostLaunchTaskFactory implements Factory<PostLaunchTask> {
  private final ActivityModule module;

  public ActivityModule_ProvidePostLaunchTaskFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public PostLaunchTask get() {
    return provideInstance(module);
  }

  public static PostLaunchTask provideInstance(ActivityModule module) {
    return proxyProvidePostLaunchTask(module);
  }

  public static ActivityModule_ProvidePostLaunchTaskFactory create(ActivityModule module) {
    return new ActivityModule_ProvidePostLaunchTaskFactory(module);
  }

  public static PostLaunchTask proxyProvidePostLaunchTask(ActivityModule instance) {
    // Fails with NullPointerException and this message if the module returns null for the task.
    return Preconditions.checkNotNull(
        instance.providePostLaunchTask(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
