/*
 * Builds TopicArrayAdapter instances for injection. The activity goes to the constructor, and then
 * the header factory, web client and formatter are set through the AmpAdapter injector. get and
 * provideInstance follow the same steps, while newTopicArrayAdapter only calls the constructor and
 * sets none of those fields.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilterRSSFragment_TopicArrayAdapter_Factory implements Factory<FilterRSSFragment.TopicArrayAdapter> {
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public FilterRSSFragment_TopicArrayAdapter_Factory(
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
  public FilterRSSFragment.TopicArrayAdapter get() {  
    // Each call builds a new adapter and pulls a value from every provider; no instance is kept
    // here.
    FilterRSSFragment.TopicArrayAdapter instance = new FilterRSSFragment.TopicArrayAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  public static FilterRSSFragment.TopicArrayAdapter provideInstance(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
    FilterRSSFragment.TopicArrayAdapter instance = new FilterRSSFragment.TopicArrayAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  /**
   * Only stores the four providers; no adapter is built until get is called.
   */
  public static FilterRSSFragment_TopicArrayAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new FilterRSSFragment_TopicArrayAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static FilterRSSFragment.TopicArrayAdapter newTopicArrayAdapter(Activity activity) {  
    return new FilterRSSFragment.TopicArrayAdapter(activity);
  }
}
