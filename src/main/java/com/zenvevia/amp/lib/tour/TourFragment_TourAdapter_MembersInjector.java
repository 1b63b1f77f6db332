/*
 * Dagger members injector that fills the injectable fields of TourFragment.TourAdapter from five
 * providers. A component builds it through create and then calls injectMembers on an adapter that
 * already exists. Each call asks every provider for a value. It sets the three fields the adapter
 * inherits from its base class through AmpAdapter_MembersInjector, then sets the adapter's own
 * location manager and navigation manager through the two static helpers here.
 */
package com.zenvevia.amp.lib.tour;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourFragment_TourAdapter_MembersInjector implements MembersInjector<TourFragment.TourAdapter> {
  /**
   * The providers are held for the injector's whole lifetime, and get is called only inside
   * injectMembers, so each injection receives whatever the binding supplies at that moment.
   */
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public TourFragment_TourAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  /**
   * Static factory used by the component; it only stores the providers and resolves nothing until
   * injectMembers runs.
   */
  public static MembersInjector<TourFragment.TourAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new TourFragment_TourAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, locationManagerProvider, navManagerProvider);
  }

  /**
   * Base-class fields are set before the adapter's own two fields, following the class hierarchy
   * from parent to child.
   */
  @Override
  public void injectMembers(TourFragment.TourAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Public and static so other generated code can set this field without building an injector; the
   * value is assigned exactly as given.
   */
  public static void injectLocationManager(TourFragment.TourAdapter instance, AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectNavManager(TourFragment.TourAdapter instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
