/*
 * Sets the header factory, web client and formatter on a NearestLocationMenuAdapter that already
 * exists, using the same AmpAdapter-level setters and the same order as the adapter factory.
 * Construction is left to the caller, so this fits adapters that were built without those members.
 */
package com.zenvevia.amp.lib.locations;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearestLocationMenuFragment_NearestLocationMenuAdapter_MembersInjector implements MembersInjector<NearestLocationMenuFragment.NearestLocationMenuAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  public NearestLocationMenuFragment_NearestLocationMenuAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<NearestLocationMenuFragment.NearestLocationMenuAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    return new NearestLocationMenuFragment_NearestLocationMenuAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Fetches one value from each provider per call, so a repeat call replaces all three members.
   */
  @Override
  public void injectMembers(NearestLocationMenuFragment.NearestLocationMenuAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
