/*
 * Dagger members injector that fills AbstractTileAdapter's injected fields from four providers,
 * one per field. Each injectMembers call asks every provider for a value. The header factory, web
 * client and formatter fields declared on AmpAdapter are set through AmpAdapter_MembersInjector
 * first, then billingManager is set through injectBillingManager. create only passes the providers
 * on to the constructor.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractTileAdapter_MembersInjector implements MembersInjector<AbstractTileAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<BillingManager> billingManagerProvider;

  /**
   * Providers are stored as given and are not called until injectMembers runs.
   */
  public AbstractTileAdapter_MembersInjector(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<BillingManager> billingManagerProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<AbstractTileAdapter> create(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<BillingManager> billingManagerProvider) {  
      return new AbstractTileAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, billingManagerProvider);
  }

  @Override
  public void injectMembers(AbstractTileAdapter instance) {  
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    injectBillingManager(instance, billingManagerProvider.get());
  }

  /**
   * Writes the field directly, so billingManager must stay non-private and in this package.
   */
  public static void injectBillingManager(AbstractTileAdapter instance, BillingManager billingManager) {  
    instance.billingManager = billingManager;
  }
}
