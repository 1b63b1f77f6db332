/*
 * Sets the injectable fields of an already built TileAdapter: the header factory, web client and
 * formatter through AmpAdapter_MembersInjector, then the billing manager through
 * AbstractTileAdapter_MembersInjector. It takes no activity provider because the activity is a
 * constructor argument and the instance passed in already exists.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TileAdapter_MembersInjector implements MembersInjector<TileAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public TileAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<TileAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new TileAdapter_MembersInjector(
        headerFactoryProvider, webClientProvider, formatterProvider, billingManagerProvider);
  }

  /**
   * Same field order as TileAdapter_Factory.provideInstance; each call fetches fresh values from
   * every provider, so injecting one adapter twice replaces all four fields.
   */
  @Override
  public void injectMembers(TileAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    AbstractTileAdapter_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
  }
}
