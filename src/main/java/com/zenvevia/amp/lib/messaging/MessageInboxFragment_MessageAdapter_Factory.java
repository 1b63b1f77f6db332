/*
 * Creates MessageAdapter instances for injection. provideInstance builds the adapter with an
 * Activity, then sets its headerFactory, webClient and formatter through
 * AmpAdapter_MembersInjector. get delegates to provideInstance and queries every provider again,
 * so each call yields a new adapter. newMessageAdapter only runs the constructor and leaves those
 * three fields unset.
 */
package com.zenvevia.amp.lib.messaging;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageInboxFragment_MessageAdapter_Factory implements Factory<MessageInboxFragment.MessageAdapter> {
  private final Provider<Activity> activityProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  public MessageInboxFragment_MessageAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public MessageInboxFragment.MessageAdapter get() {  
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static MessageInboxFragment.MessageAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    // The Activity is the only constructor argument. The other three values are set as fields
    // after construction.
    MessageInboxFragment.MessageAdapter instance = new MessageInboxFragment.MessageAdapter(activityProvider.get());
    // Injection order is headerFactory, webClient, formatter, the same order the MessageAdapter
    // members injector uses.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  /**
   * Only stores the four providers. No adapter is built until get is called.
   */
  public static MessageInboxFragment_MessageAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new MessageInboxFragment_MessageAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Skips field injection, so headerFactory, webClient and formatter stay at whatever the
   * constructor leaves them.
   */
  public static MessageInboxFragment.MessageAdapter newMessageAdapter(Activity activity) {
    return new MessageInboxFragment.MessageAdapter(activity);
  }
}
