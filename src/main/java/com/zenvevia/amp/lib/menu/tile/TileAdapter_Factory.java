/*
 * Builds TileAdapter instances for Dagger from one provider per dependency. Each get() constructs
 * a new adapter with the activity, then sets the header factory, web client, formatter and billing
 * manager fields. create mirrors the constructor, and newTileAdapter builds an adapter with the
 * constructor argument only.
 */
package com.zenvevia.amp.lib.menu.tile;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TileAdapter_Factory implements Factory<TileAdapter> {
  private final Provider<Activity> activityProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public TileAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public TileAdapter get() {
    // Every provider is resolved again on each call, so returned adapters share an object only if
    // a provider itself returns the same one.
    return provideInstance(
        activityProvider,
        headerFactoryProvider,
        webClientProvider,
        formatterProvider,
        billingManagerProvider);
  }

  public static TileAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<BillingManager> billingManagerProvider) {
    // The activity goes to the constructor and the rest are set afterwards as fields, so the
    // constructor cannot read those fields.
    TileAdapter instance = new TileAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // The billing manager is set through AbstractTileAdapter's injector, the other three through
    // AmpAdapter's.
    AbstractTileAdapter_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    return instance;
  }

  public static TileAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new TileAdapter_Factory(
        activityProvider,
        headerFactoryProvider,
        webClientProvider,
        formatterProvider,
        billingManagerProvider);
  }

  /**
   * Only runs the constructor; the header factory, web client, formatter and billing manager
   * fields stay unset unless set later.
   */
  public static TileAdapter newTileAdapter(Activity activity) {
    return new TileAdapter(activity);
  }
}
