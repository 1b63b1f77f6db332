/*
 * Dagger factory that builds TourAdapter instances. provideInstance creates the adapter from the
 * Activity given by contextProvider. It then sets the header factory, web client and formatter
 * through AmpAdapter's injector, and the location manager and navigation manager through the
 * adapter's own injector. The TourAdapter constructor itself already injects through the
 * activity's component, so the values assigned here replace whatever that call set.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TourFragment_TourAdapter_Factory implements Factory<TourFragment.TourAdapter> {
  /**
   * The Activity passed to the constructor, which also supplies the component the constructor
   * injects from.
   */
  private final Provider<Activity> contextProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public TourFragment_TourAdapter_Factory(
      Provider<Activity> contextProvider, 
      Provider<HeaderFactory> headerFactoryProvider, 
      Provider<AmpWebViewClient> webClientProvider, 
      Provider<AdapterFormatter> formatterProvider, 
      Provider<AmpLocationManager> locationManagerProvider, 
      Provider<NavigationManager> navManagerProvider) {  
    this.contextProvider = contextProvider;  
    this.headerFactoryProvider = headerFactoryProvider;  
    this.webClientProvider = webClientProvider;  
    this.formatterProvider = formatterProvider;  
    this.locationManagerProvider = locationManagerProvider;  
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public TourFragment.TourAdapter get() {
    // Each get() builds a new adapter; this factory keeps no instance between calls.
    return provideInstance(contextProvider, headerFactoryProvider, webClientProvider, formatterProvider, locationManagerProvider, navManagerProvider);
  }

  public static TourFragment.TourAdapter provideInstance(Provider<Activity> contextProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<AmpLocationManager> locationManagerProvider, Provider<NavigationManager> navManagerProvider) {
    // The constructor runs its own component injection before any of the assignments below.
    TourFragment.TourAdapter instance = new TourFragment.TourAdapter(contextProvider.get());
    // Base-class fields are assigned before the TourAdapter-specific ones.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    TourFragment_TourAdapter_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());
    TourFragment_TourAdapter_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, taking providers in the same order.
   */
  public static TourFragment_TourAdapter_Factory create(
      Provider<Activity> contextProvider, 
      Provider<HeaderFactory> headerFactoryProvider, 
      Provider<AmpWebViewClient> webClientProvider, 
      Provider<AdapterFormatter> formatterProvider, 
      Provider<AmpLocationManager> locationManagerProvider, 
      Provider<NavigationManager> navManagerProvider) {  
    return new TourFragment_TourAdapter_Factory(contextProvider, headerFactoryProvider, webClientProvider, formatterProvider, locationManagerProvider, navManagerProvider);
  }

  /**
   * Builds an adapter with only the constructor's own injection; the five provider-supplied fields
   * are not set here.
   */
  public static TourFragment.TourAdapter newTourAdapter(Activity context) {  
    return new TourFragment.TourAdapter(context);
  }
}
