/*
 * Builds StaggeredTileAdapter instances for Dagger. The factory holds five providers, and each
 * get() builds the adapter from a freshly provided Activity. It then sets the header factory, web
 * client and formatter through the base adapter's injector, and the billing manager through the
 * tile adapter's injector. create wraps the providers in a new factory, and provideInstance does
 * the same build statically without one. newStaggeredTileAdapter only runs the constructor and
 * injects nothing.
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

public final class StaggeredTileAdapter_Factory implements Factory<StaggeredTileAdapter> {
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<BillingManager> billingManagerProvider;

  public StaggeredTileAdapter_Factory(
      Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public StaggeredTileAdapter get() {
    // Each call asks every provider again, so whether the adapter's dependencies are new or shared
    // depends on each provider's scope.
    return provideInstance(
        activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, billingManagerProvider);
  }

  public static StaggeredTileAdapter provideInstance(
      Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider,
      Provider<BillingManager> billingManagerProvider) {
    // Only the Activity goes through the constructor; the other four dependencies are set as
    // fields afterwards, so the constructor cannot use them.
    StaggeredTileAdapter instance = new StaggeredTileAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // The billing manager goes through the tile-level injector rather than the base adapter
    // injector used for the three fields above.
    AbstractTileAdapter_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    return instance;
  }

  public static StaggeredTileAdapter_Factory create(
      Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new StaggeredTileAdapter_Factory(
        activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, billingManagerProvider);
  }

  /**
   * Returns an adapter with none of the four member fields set, so they must be injected, for
   * example with StaggeredTileAdapter_MembersInjector, before use.
   */
  public static StaggeredTileAdapter newStaggeredTileAdapter(Activity activity) {
    return new StaggeredTileAdapter(activity);
  }
}
