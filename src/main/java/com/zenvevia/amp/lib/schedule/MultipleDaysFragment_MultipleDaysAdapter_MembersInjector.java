/*
 * Injects the three AmpAdapter fields into an existing MultipleDaysAdapter; the adapter declares
 * no injected fields of its own, so injectMembers only delegates to AmpAdapter_MembersInjector.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultipleDaysFragment_MultipleDaysAdapter_MembersInjector
    implements MembersInjector<MultipleDaysFragment.MultipleDaysAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public MultipleDaysFragment_MultipleDaysAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<MultipleDaysFragment.MultipleDaysAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    return new MultipleDaysFragment_MultipleDaysAdapter_MembersInjector(
        headerFactoryProvider, webClientProvider, formatterProvider);
  }

  @Override
  public void injectMembers(MultipleDaysFragment.MultipleDaysAdapter instance) {  
    // Same order as the factory: header factory, web client, then formatter.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
