/*
 * Sets the header factory, web client and formatter on an existing ChallengeDetailMenuAdapter,
 * delegating each to AmpAdapter_MembersInjector because these members live in the adapter's base
 * class. create wraps the three providers, and injectMembers fetches a value from each on every
 * call.
 */
package com.zenvevia.amp.lib.map.gps_map;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeDetailMenuAdapter_MembersInjector implements MembersInjector<ChallengeDetailMenuAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public ChallengeDetailMenuAdapter_MembersInjector(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<ChallengeDetailMenuAdapter> create(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
      return new ChallengeDetailMenuAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  @Override
  public void injectMembers(ChallengeDetailMenuAdapter instance) {  
    // Providers are queried on every injection, so two adapters may receive different objects
    // unless the provider is scoped.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
