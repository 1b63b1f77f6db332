/*
 * Fills the four field dependencies of an already constructed StaggeredTileAdapter. create stores
 * the providers, and injectMembers pulls one value from each and passes it to the same static
 * setters the factory uses: three on the base adapter injector and the billing manager on the tile
 * adapter injector. It supplies no constructor argument, so the instance must already have been
 * built with its Activity.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StaggeredTileAdapter_MembersInjector implements MembersInjector<StaggeredTileAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<BillingManager> billingManagerProvider;

  public StaggeredTileAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider, Provider<BillingManager> billingManagerProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<StaggeredTileAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider, Provider<BillingManager> billingManagerProvider) {
    return new StaggeredTileAdapter_MembersInjector(
        headerFactoryProvider, webClientProvider, formatterProvider, billingManagerProvider);
  }

  /**
   * The setting order matches provideInstance, so an adapter injected here ends up with the same
   * field assignments as one the factory builds.
   */
  @Override
  public void injectMembers(StaggeredTileAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    AbstractTileAdapter_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
  }
}
