/*
 * Turns ActivityModule.provideAmpWebViewClient() into a Factory. get() and the static
 * provideInstance both end in proxyProvideAmpWebViewClient, so every call yields whatever new
 * client the module builds.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideAmpWebViewClientFactory implements Factory<AmpWebViewClient> {
  private final ActivityModule module;

  public ActivityModule_ProvideAmpWebViewClientFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public AmpWebViewClient get() {
    return provideInstance(module);
  }

  public static AmpWebViewClient provideInstance(ActivityModule module) {
    return proxyProvideAmpWebViewClient(module);
  }

  public static ActivityModule_ProvideAmpWebViewClientFactory create(ActivityModule module) {
    return new ActivityModule_ProvideAmpWebViewClientFactory(module);
  }

  public static AmpWebViewClient proxyProvideAmpWebViewClient(ActivityModule instance) {
    // Any null from the module is turned into a NullPointerException with this message rather than
    // being injected.
    return Preconditions.checkNotNull(
        instance.provideAmpWebViewClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
