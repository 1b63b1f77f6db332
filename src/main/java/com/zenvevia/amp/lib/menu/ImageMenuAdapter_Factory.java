/*
 * Lets Dagger build ImageMenuAdapter objects. Each get() takes an Activity from its provider and
 * runs the adapter's single-argument constructor. It then sets three fields declared on AmpAdapter
 * through AmpAdapter_MembersInjector, and two of the adapter's own fields through
 * ImageMenuAdapter_MembersInjector. The constructor runs first, so any values it sets for these
 * fields are overwritten by the factory's.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageMenuAdapter_Factory implements Factory<ImageMenuAdapter> {
  private final Provider<Activity> activityProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public ImageMenuAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public ImageMenuAdapter get() {
    return provideInstance(
        activityProvider,
        headerFactoryProvider,
        webClientProvider,
        formatterProvider,
        providerForImageLoaderProvider,
        billingManagerProvider);
  }

  public static ImageMenuAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    // The constructor casts the activity to HasActivityComponent, so the activity provider must
    // yield such an activity.
    ImageMenuAdapter instance = new ImageMenuAdapter(
        activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(
        instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(
        instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(
        instance, formatterProvider.get());
    // The ImageLoader provider is stored unresolved, unlike every other dependency here.
    ImageMenuAdapter_MembersInjector.injectProviderForImageLoader(
        instance, providerForImageLoaderProvider);
    ImageMenuAdapter_MembersInjector.injectBillingManager(
        instance, billingManagerProvider.get());
    return instance;
  }

  public static ImageMenuAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new ImageMenuAdapter_Factory(
        activityProvider,
        headerFactoryProvider,
        webClientProvider,
        formatterProvider,
        providerForImageLoaderProvider,
        billingManagerProvider);
  }

  /**
   * Builds the adapter through its constructor alone, without the explicit field setting that
   * provideInstance performs.
   */
  public static ImageMenuAdapter newImageMenuAdapter(Activity activity) {
    return new ImageMenuAdapter(activity);
  }
}
