/*
 * Builds `RssMenuAdapter` instances: constructs one with the activity from its provider, then sets
 * the header factory, web client and formatter through the `AmpAdapter` injector.
 */
package com.zenvevia.amp.lib.rss;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalRssMenuFragment_RssMenuAdapter_Factory implements Factory<LocalRssMenuFragment.RssMenuAdapter> {
  private final Provider<Activity> contextProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public LocalRssMenuFragment_RssMenuAdapter_Factory(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.contextProvider = contextProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  /**
   * Builds a new adapter on each call, fetching every dependency again from its provider.
   */
  @Override
  public LocalRssMenuFragment.RssMenuAdapter get() {  
    return provideInstance(contextProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * The formatter is set after construction, so code that uses `getFormatter` must run after this
   * method returns.
   */
  public static LocalRssMenuFragment.RssMenuAdapter provideInstance(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    LocalRssMenuFragment.RssMenuAdapter instance = new LocalRssMenuFragment.RssMenuAdapter(contextProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  public static LocalRssMenuFragment_RssMenuAdapter_Factory create(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new LocalRssMenuFragment_RssMenuAdapter_Factory(contextProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Constructs the adapter with only the activity; the header factory, web client and formatter
   * are left for the caller to set.
   */
  public static LocalRssMenuFragment.RssMenuAdapter newRssMenuAdapter(Activity context) {  
    return new LocalRssMenuFragment.RssMenuAdapter(context);
  }
}
