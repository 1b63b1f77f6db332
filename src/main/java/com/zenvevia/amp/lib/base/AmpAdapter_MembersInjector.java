/*
 * Fills the three injected fields of an AmpAdapter, the header factory, the web client and the row
 * formatter, taking each from its own provider once per injectMembers call.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpAdapter_MembersInjector implements MembersInjector<AmpAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public AmpAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<AmpAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    return new AmpAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  @Override
  public void injectMembers(AmpAdapter instance) {
    injectHeaderFactory(instance, headerFactoryProvider.get());
    injectWebClient(instance, webClientProvider.get());
    // AmpAdapter.init calls formatter.init, and setupHeader and setupImageHeader use
    // headerFactory, so all three must be set before the adapter is first initialised or asked for
    // a header row; the adapter's constructor asks its component to inject it.
    injectFormatter(instance, formatterProvider.get());
  }

  /**
   * Each static setter writes a protected field directly, which compiles only because this class
   * shares the adapter's package.
   */
  public static void injectHeaderFactory(AmpAdapter instance, HeaderFactory headerFactory) {
    instance.headerFactory = headerFactory;
  }

  public static void injectWebClient(AmpAdapter instance, AmpWebViewClient webClient) {
    instance.webClient = webClient;
  }

  public static void injectFormatter(AmpAdapter instance, AdapterFormatter formatter) {
    instance.formatter = formatter;
  }
}
