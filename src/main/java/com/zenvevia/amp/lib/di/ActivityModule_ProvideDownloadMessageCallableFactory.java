/*
 * Wraps ActivityModule.provideDownloadMessageCallable() in a Factory. get() forwards through
 * provideInstance to proxyProvideDownloadMessageCallable, which calls the module each time, so any
 * reuse of a single callable has to come from outside this factory.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideDownloadMessageCallableFactory implements Factory<DownloadMessagesCallable> {
  private final ActivityModule module;

  public ActivityModule_ProvideDownloadMessageCallableFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public DownloadMessagesCallable get() {
    return provideInstance(module);
  }

  public static DownloadMessagesCallable provideInstance(ActivityModule module) {
    return proxyProvideDownloadMessageCallable(module);
  }

  public static ActivityModule_ProvideDownloadMessageCallableFactory create(ActivityModule module) {
    return new ActivityModule_ProvideDownloadMessageCallableFactory(module);
  }

  public static DownloadMessagesCallable proxyProvideDownloadMessageCallable(ActivityModule instance) {
    // A null callable from the module throws NullPointerException with the message below instead
    // of being returned.
    return Preconditions.checkNotNull(
        instance.provideDownloadMessageCallable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
