/*
 * Fills the header factory, web client and formatter fields of an already constructed
 * NearestLocationAdapter from stored providers, the same steps the adapter factory runs after
 * construction.
 */
package com.zenvevia.amp.lib.locations;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearestLocationFragment_NearestLocationAdapter_MembersInjector implements MembersInjector<NearestLocationFragment.NearestLocationAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public NearestLocationFragment_NearestLocationAdapter_MembersInjector(Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  /**
   * Static equivalent of the constructor, taking the three providers in the same order.
   */
  public static MembersInjector<NearestLocationFragment.NearestLocationAdapter> create(Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new NearestLocationFragment_NearestLocationAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Each call asks every provider for a value, in the order header factory, web client, formatter;
   * an adapter built through the factory's newNearestLocationAdapter does not get these three any
   * other way.
   */
  @Override
  public void injectMembers(NearestLocationFragment.NearestLocationAdapter instance) {  
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    
  }
}
