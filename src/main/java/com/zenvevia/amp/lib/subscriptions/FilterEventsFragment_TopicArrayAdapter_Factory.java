/*
 * Dagger factory for the adapter: get() passes its stored providers to provideInstance, which
 * constructs the adapter with the Activity and then sets the header factory, web client and
 * formatter through AmpAdapter_MembersInjector. create is the static way to build the factory from
 * its four providers.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the event filter's TopicArrayAdapter from the current Activity, then injects the three
 * AmpAdapter fields. The adapter class is package-private, so newTopicArrayAdapter hands it out as
 * Object.
 */
public final class FilterEventsFragment_TopicArrayAdapter_Factory implements Factory<FilterEventsFragment.TopicArrayAdapter> {
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public FilterEventsFragment_TopicArrayAdapter_Factory(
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
  public FilterEventsFragment.TopicArrayAdapter get() {
    // Nothing is cached, so every call asks each provider again and returns a new adapter.
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static FilterEventsFragment.TopicArrayAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    FilterEventsFragment.TopicArrayAdapter instance = new FilterEventsFragment.TopicArrayAdapter(activityProvider.get());
    // The three fields are set only after the constructor returns, so the constructor cannot use
    // them.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  public static FilterEventsFragment_TopicArrayAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    return new FilterEventsFragment_TopicArrayAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Builds an adapter from the Activity alone; the three AmpAdapter fields are not injected here
   * and stay as the constructor leaves them.
   */
  public static Object newTopicArrayAdapter(Activity activity) {
    return new FilterEventsFragment.TopicArrayAdapter(activity);
  }
}
