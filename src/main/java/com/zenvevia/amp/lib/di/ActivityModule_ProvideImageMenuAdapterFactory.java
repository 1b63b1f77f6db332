/*
 * Supplies ImageMenuAdapter via a Factory over ActivityModule. Because that provide method is
 * unscoped, each get() call, routed through provideInstance and proxyProvideImageMenuAdapter,
 * produces a newly built adapter.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.menu.ImageMenuAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideImageMenuAdapterFactory implements Factory<ImageMenuAdapter> {
  private final ActivityModule module;

  public ActivityModule_ProvideImageMenuAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ImageMenuAdapter get() {
    return provideInstance(module);
  }

  public static ImageMenuAdapter provideInstance(ActivityModule module) {
    return proxyProvideImageMenuAdapter(module);
  }

  public static ActivityModule_ProvideImageMenuAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideImageMenuAdapterFactory(module);
  }

  public static ImageMenuAdapter proxyProvideImageMenuAdapter(ActivityModule instance) {
    // Throws NullPointerException with this message when the module returns null, as the binding
    // is not @Nullable.
    return Preconditions.checkNotNull(
        instance.provideImageMenuAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
