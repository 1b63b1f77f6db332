/*
 * Builds a new AdapterFormatter on each get and fills its two dependencies through the
 * AdapterFormatter injector's static setters. The image-loader provider itself is handed over, so
 * the formatter can ask it for an ImageLoader later, while the billing manager is fetched once,
 * when the formatter is built.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.billing.BillingManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdapterFormatter_Factory implements Factory<AdapterFormatter> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public AdapterFormatter_Factory(
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public AdapterFormatter get() {
    return provideInstance(providerForImageLoaderProvider, billingManagerProvider);
  }

  /**
   * Kept apart from get so the same construction can run with providers passed in directly. The
   * formatter is created before either field is set.
   */
  public static AdapterFormatter provideInstance(
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    AdapterFormatter instance = newAdapterFormatter();
    AdapterFormatter_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AdapterFormatter_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    return instance;
  }

  public static AdapterFormatter_Factory create(
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new AdapterFormatter_Factory(providerForImageLoaderProvider, billingManagerProvider);
  }

  public static AdapterFormatter newAdapterFormatter() {
    return new AdapterFormatter();
  }
}
