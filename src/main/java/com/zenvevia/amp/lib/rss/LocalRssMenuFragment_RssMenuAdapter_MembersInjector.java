/*
 * Fills the three members that RssMenuAdapter takes from its AmpAdapter base: a header factory, a
 * web view client and a formatter. Dagger's MembersInjector contract lets an adapter built
 * elsewhere receive them after construction. The static create method wraps three providers, and
 * each injectMembers call reads one value from every provider and hands it to AmpAdapter's static
 * setters.
 */
package com.zenvevia.amp.lib.rss;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalRssMenuFragment_RssMenuAdapter_MembersInjector implements MembersInjector<LocalRssMenuFragment.RssMenuAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public LocalRssMenuFragment_RssMenuAdapter_MembersInjector(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<LocalRssMenuFragment.RssMenuAdapter> create(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {
    return new LocalRssMenuFragment_RssMenuAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Nothing is written through a setter of RssMenuAdapter itself; all three values go through
   * AmpAdapter_MembersInjector.
   */
  @Override
  public void injectMembers(LocalRssMenuFragment.RssMenuAdapter instance) {
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
