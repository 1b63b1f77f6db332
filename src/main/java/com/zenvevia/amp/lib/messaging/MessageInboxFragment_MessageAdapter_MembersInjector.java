/*
 * Sets the three AmpAdapter fields (headerFactory, webClient and formatter) on a MessageAdapter
 * that already exists. It does not construct the adapter and does not set its Activity. It makes
 * the same calls in the same order as provideInstance in the MessageAdapter factory, and it
 * queries each provider once per injectMembers call.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageInboxFragment_MessageAdapter_MembersInjector implements MembersInjector<MessageInboxFragment.MessageAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  public MessageInboxFragment_MessageAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<MessageInboxFragment.MessageAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new MessageInboxFragment_MessageAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Overwrites any values these three fields already hold on the instance.
   */
  @Override
  public void injectMembers(MessageInboxFragment.MessageAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
