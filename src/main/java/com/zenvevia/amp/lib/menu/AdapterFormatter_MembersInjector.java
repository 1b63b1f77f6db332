/*
 * Sets the two dependency fields of an existing AdapterFormatter. injectMembers stores the
 * ImageLoader provider as it is and gets the billing manager by calling its provider. The static
 * setters each do the same for one field, and the factory uses them in that way.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.billing.BillingManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdapterFormatter_MembersInjector implements MembersInjector<AdapterFormatter> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public AdapterFormatter_MembersInjector(
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<AdapterFormatter> create(
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new AdapterFormatter_MembersInjector(
        providerForImageLoaderProvider, billingManagerProvider);
  }

  @Override
  public void injectMembers(AdapterFormatter instance) {
    // Storing the provider rather than an ImageLoader leaves it to the formatter to decide when,
    // and how often, a loader is fetched.
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.billingManager = billingManagerProvider.get();
  }

  public static void injectProviderForImageLoader(
      AdapterFormatter instance, Provider<ImageLoader> providerForImageLoaderProvider) {
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  public static void injectBillingManager(
      AdapterFormatter instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }
}
