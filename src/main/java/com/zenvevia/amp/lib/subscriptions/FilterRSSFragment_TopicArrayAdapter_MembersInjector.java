/*
 * Fills the three fields that TopicArrayAdapter gets from the AmpAdapter base, on an adapter that
 * already exists. It uses the same AmpAdapter injector calls as the factory but builds nothing.
 */
package com.zenvevia.amp.lib.subscriptions;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterRSSFragment_TopicArrayAdapter_MembersInjector implements MembersInjector<FilterRSSFragment.TopicArrayAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public FilterRSSFragment_TopicArrayAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<FilterRSSFragment.TopicArrayAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new FilterRSSFragment_TopicArrayAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  @Override
  public void injectMembers(FilterRSSFragment.TopicArrayAdapter instance) {
  // Each call pulls a value from its provider, so injecting the same adapter twice can replace
  // these fields with different objects.
  AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
  AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
  AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
