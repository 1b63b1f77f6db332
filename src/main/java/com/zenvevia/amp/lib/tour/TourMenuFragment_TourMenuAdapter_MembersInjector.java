/*
 * Sets the header factory, web client and formatter on a TourMenuAdapter that already exists.
 * These are the same three AmpAdapter fields that TourMenuFragment_TourMenuAdapter_Factory sets
 * after construction. The providers are stored up front, and each injectMembers call asks every
 * one of them once.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourMenuFragment_TourMenuAdapter_MembersInjector implements MembersInjector<TourMenuFragment.TourMenuAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  public TourMenuFragment_TourMenuAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  /**
   * Does the same as the constructor; the arguments keep their order.
   */
  public static MembersInjector<TourMenuFragment.TourMenuAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new TourMenuFragment_TourMenuAdapter_MembersInjector(
        headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Runs the same three steps as provideInstance, so an adapter built with newTourMenuAdapter ends
   * up with the same fields after this call.
   */
  @Override
  public void injectMembers(TourMenuFragment.TourMenuAdapter instance) {  
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
