/*
 * Sets the three AmpAdapter fields, header factory, web client and formatter, on an already
 * constructed SocialTourAdapter, using the same inject methods the factory applies after
 * construction.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialTourMenuFragment_SocialTourAdapter_MembersInjector implements MembersInjector<SocialTourMenuFragment.SocialTourAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  /**
   * Keeps the providers for later injectMembers calls; none is read here.
   */
  public SocialTourMenuFragment_SocialTourAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<SocialTourMenuFragment.SocialTourAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new SocialTourMenuFragment_SocialTourAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Each call asks the providers again and overwrites those fields on the given adapter.
   */
  @Override
  public void injectMembers(SocialTourMenuFragment.SocialTourAdapter instance) {  
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
