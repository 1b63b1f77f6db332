/*
 * Builds CustomTourAdapter instances for Dagger. The Activity goes to the constructor, and five
 * inherited fields are then filled through the base classes' member injectors. The header factory,
 * web client and formatter belong to the AmpAdapter level; the location manager and navigation
 * manager belong to the TourAdapter level. get and provideInstance call every provider again on
 * each use, so each request builds a new adapter, and create only wraps the providers.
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

public final class CustomTourFragment_CustomTourAdapter_Factory implements
		Factory<CustomTourFragment.CustomTourAdapter> {
  /**
   * One provider per dependency, kept until get is called.
   */
  private final Provider<Activity> activityProvider;
  private final Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider;
  private final Provider<com.zenvevia.amp.lib.web.AmpWebViewClient> webClientProvider;
  private final Provider<com.zenvevia.amp.lib.menu.AdapterFormatter> formatterProvider;
  private final Provider<com.zenvevia.amp.lib.locations.AmpLocationManager> locationManagerProvider;
  private final Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider;

  public CustomTourFragment_CustomTourAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider,
      Provider<com.zenvevia.amp.lib.web.AmpWebViewClient> webClientProvider,
      Provider<com.zenvevia.amp.lib.menu.AdapterFormatter> formatterProvider,
      Provider<com.zenvevia.amp.lib.locations.AmpLocationManager> locationManagerProvider,
      Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.navManagerProvider = navManagerProvider;
  }

  /**
   * Each call asks every provider again and builds a new adapter; nothing is cached here.
   */
  @Override public CustomTourFragment.CustomTourAdapter get() {
    return provideInstance(
        activityProvider,
        headerFactoryProvider,
        webClientProvider,
        formatterProvider,
        locationManagerProvider,
        navManagerProvider);
  }

  public static CustomTourFragment.CustomTourAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<NavigationManager> navManagerProvider) {
    // The constructor receives only the Activity; the other fields are set after it returns, so
    // the constructor cannot use them.
    CustomTourFragment.CustomTourAdapter instance = new CustomTourFragment.CustomTourAdapter(activityProvider.get());
    // Fields of the AmpAdapter level are set first, then those of the TourAdapter level.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    TourFragment_TourAdapter_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());
    TourFragment_TourAdapter_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; no adapter is built until get is called.
   */
  public static CustomTourFragment_CustomTourAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<com.zenvevia.amp.lib.menu.HeaderFactory> headerFactoryProvider,
      Provider<com.zenvevia.amp.lib.web.AmpWebViewClient> webClientProvider,
      Provider<com.zenvevia.amp.lib.menu.AdapterFormatter> formatterProvider,
      Provider<com.zenvevia.amp.lib.locations.AmpLocationManager> locationManagerProvider,
      Provider<com.zenvevia.amp.lib.NavigationManager> navManagerProvider) {
    return new CustomTourFragment_CustomTourAdapter_Factory(
        activityProvider,
        headerFactoryProvider,
        webClientProvider,
        formatterProvider,
        locationManagerProvider,
        navManagerProvider);
  }

  /**
   * Builds the adapter without field injection, so all five injected fields stay unset.
   */
  public static CustomTourFragment.CustomTourAdapter newCustomTourAdapter(Activity activity) {
    return new CustomTourFragment.CustomTourAdapter(activity);
  }
}
