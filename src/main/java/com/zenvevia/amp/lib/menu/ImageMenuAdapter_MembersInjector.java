/*
 * Fills the injectable fields of an existing ImageMenuAdapter. injectMembers resolves the held
 * providers and first sets the three fields inherited from AmpAdapter by delegating to
 * AmpAdapter_MembersInjector. It then sets the adapter's own image loader provider and billing
 * manager. ImageMenuAdapter_Factory uses only the two static setters, after construction.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageMenuAdapter_MembersInjector
    implements MembersInjector<ImageMenuAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public ImageMenuAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<ImageMenuAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new ImageMenuAdapter_MembersInjector(
      headerFactoryProvider,
      webClientProvider,
      formatterProvider,
      providerForImageLoaderProvider,
      billingManagerProvider);
  }

  @Override
  public void injectMembers(ImageMenuAdapter instance) {
    // Superclass fields go first, through the injector that declares them, before the subclass's
    // own fields.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // The provider is kept unresolved, while BillingManager is resolved at once with get().
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.billingManager = billingManagerProvider.get();
  }

  public static void injectProviderForImageLoader(
      ImageMenuAdapter instance,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  /**
   * Writes the package-visible field directly, so this class must stay in the adapter's package.
   */
  public static void injectBillingManager(
      ImageMenuAdapter instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }
}
