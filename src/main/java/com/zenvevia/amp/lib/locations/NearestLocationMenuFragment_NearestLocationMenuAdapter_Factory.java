/*
 * Builds NearestLocationMenuAdapter instances. get() hands off to provideInstance, which
 * constructs the adapter with an Activity and then sets the header factory, web client and
 * formatter through the AmpAdapter-level setters. Each get() makes a new adapter and calls each of
 * the four providers once. newNearestLocationMenuAdapter builds an adapter from an activity alone
 * and sets none of the three members.
 */
package com.zenvevia.amp.lib.locations;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NearestLocationMenuFragment_NearestLocationMenuAdapter_Factory implements Factory<NearestLocationMenuFragment.NearestLocationMenuAdapter> {
  private final Provider<Activity> activityProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  public NearestLocationMenuFragment_NearestLocationMenuAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  /**
   * Gives a fresh adapter on every call; nothing is cached here.
   */
  @Override
  public NearestLocationMenuFragment.NearestLocationMenuAdapter get() {
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static NearestLocationMenuFragment.NearestLocationMenuAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    // The activity is the only constructor argument, so the constructor runs before this method
    // has set any of the three members below.
    NearestLocationMenuFragment.NearestLocationMenuAdapter instance = new NearestLocationMenuFragment.NearestLocationMenuAdapter(activityProvider.get());
    // Setters run in a fixed order (header factory, web client, formatter), the same order the
    // adapter's members injector uses.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  /**
   * Static entry point that only forwards to the constructor with the same four providers in the
   * same order.
   */
  public static NearestLocationMenuFragment_NearestLocationMenuAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {
    return new NearestLocationMenuFragment_NearestLocationMenuAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Builds the adapter from the given activity only; a caller who needs the header factory, web
   * client and formatter must set them afterwards.
   */
  public static NearestLocationMenuFragment.NearestLocationMenuAdapter newNearestLocationMenuAdapter(
      Activity activity) {
    return new NearestLocationMenuFragment.NearestLocationMenuAdapter(activity);
  }
}
