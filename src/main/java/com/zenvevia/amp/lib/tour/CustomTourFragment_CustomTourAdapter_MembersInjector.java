/*
 * Injects the five inherited dependencies into a CustomTourAdapter that already exists. It needs
 * no Activity provider because the constructor has already run. injectMembers asks each provider
 * once per call and hands the writes to the AmpAdapter and TourAdapter member injectors, with the
 * same steps and order as the factory's provideInstance.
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

public final class CustomTourFragment_CustomTourAdapter_MembersInjector implements MembersInjector<CustomTourFragment.CustomTourAdapter> {
  /**
   * The same providers as the adapter factory, except for the Activity.
   */
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public CustomTourFragment_CustomTourAdapter_MembersInjector(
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

  public static MembersInjector<CustomTourFragment.CustomTourAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new CustomTourFragment_CustomTourAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, locationManagerProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(CustomTourFragment.CustomTourAdapter instance) {
    // Provider results are not cached here, so each injection may receive new dependency instances
    // unless their bindings are scoped.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    TourFragment_TourAdapter_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());
    TourFragment_TourAdapter_MembersInjector.injectNavManager(instance, navManagerProvider.get());
  }
}
