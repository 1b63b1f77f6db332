/*
 * Builds TourMenuAdapter instances on request. get delegates to provideInstance, which first
 * constructs the adapter from an Activity and then sets its header factory, web client and
 * formatter through the AmpAdapter helpers. Every call builds a new adapter and calls get() once
 * on each of the four providers. newTourMenuAdapter only runs the constructor and leaves those
 * three fields unset.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TourMenuFragment_TourMenuAdapter_Factory implements Factory<TourMenuFragment.TourMenuAdapter> {
  private final Provider<Activity> activityProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  public TourMenuFragment_TourMenuAdapter_Factory(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public TourMenuFragment.TourMenuAdapter get() {  
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static TourMenuFragment.TourMenuAdapter provideInstance(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
    // Only the Activity reaches the constructor. The other three values are set after
    // construction, so the constructor cannot rely on them.
    TourMenuFragment.TourMenuAdapter instance = new TourMenuFragment.TourMenuAdapter(activityProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; no adapter is built until get is called.
   */
  public static TourMenuFragment_TourMenuAdapter_Factory create(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
    return new TourMenuFragment_TourMenuAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Returns an adapter whose header factory, web client and formatter are still unset; they must
   * be injected before the adapter uses them.
   */
  public static TourMenuFragment.TourMenuAdapter newTourMenuAdapter(Activity context) {  
    return new TourMenuFragment.TourMenuAdapter(context);
  }
}
