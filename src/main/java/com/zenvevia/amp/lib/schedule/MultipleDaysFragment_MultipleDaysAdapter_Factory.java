/*
 * A Dagger factory for MultipleDaysAdapter. get builds a new adapter through its @Inject
 * constructor using the Activity provider. It then sets the header factory, web client and
 * formatter fields declared on AmpAdapter through AmpAdapter_MembersInjector.
 * newMultipleDaysAdapter constructs an adapter without setting those fields.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MultipleDaysFragment_MultipleDaysAdapter_Factory
    implements Factory<MultipleDaysFragment.MultipleDaysAdapter> {
  private final Provider<Activity> contextProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public MultipleDaysFragment_MultipleDaysAdapter_Factory(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    this.contextProvider = contextProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public MultipleDaysFragment.MultipleDaysAdapter get() {  
    return provideInstance(
        contextProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static MultipleDaysFragment.MultipleDaysAdapter provideInstance(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    // The Activity is the only constructor argument; the other three dependencies are
    // field-injected after construction.
    MultipleDaysFragment.MultipleDaysAdapter multipleDaysAdapter = new MultipleDaysFragment.MultipleDaysAdapter(contextProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(multipleDaysAdapter, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(multipleDaysAdapter, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(multipleDaysAdapter, formatterProvider.get());
    return multipleDaysAdapter;
  }

  public static MultipleDaysFragment_MultipleDaysAdapter_Factory create(
      Provider<Activity> contextProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    return new MultipleDaysFragment_MultipleDaysAdapter_Factory(
        contextProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Skips field injection, so the AmpAdapter fields stay unset.
   */
  public static MultipleDaysFragment.MultipleDaysAdapter newMultipleDaysAdapter(Activity context) {
    return new MultipleDaysFragment.MultipleDaysAdapter(context);
  }
}
