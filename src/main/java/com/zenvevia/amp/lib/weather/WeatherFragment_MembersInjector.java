/*
 * Injects a WeatherFragment's fields from eight providers that are stored at construction.
 * injectMembers first passes the inherited AmpFragment fields to AmpFragment_MembersInjector, then
 * sets the fragment's own weather helper and location manager through this class's static helpers.
 * create is a static shortcut to the constructor. Each injectMembers call takes one value from
 * every provider except the image loader one.
 */
package com.zenvevia.amp.lib.weather;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeatherFragment_MembersInjector implements MembersInjector<WeatherFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<AmpWebViewClient> webViewClientProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<WeatherFragment.WeatherActivityWeatherHelper> weatherHelperProvider;

  private final Provider<AmpLocationManager> locationManagerProvider;

  /**
   * Keeps the providers without calling them, so nothing is resolved until injectMembers runs.
   */
  public WeatherFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<WeatherFragment.WeatherActivityWeatherHelper> weatherHelperProvider,
      Provider<AmpLocationManager> locationManagerProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.weatherHelperProvider = weatherHelperProvider;
    this.locationManagerProvider = locationManagerProvider;
  }

  public static MembersInjector<WeatherFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<WeatherFragment.WeatherActivityWeatherHelper> weatherHelperProvider,
      Provider<AmpLocationManager> locationManagerProvider) {
    return new WeatherFragment_MembersInjector(
        sponsorServiceProvider,
        providerForImageLoaderProvider,
        headerFactoryProvider,
        staticHeaderManagerProvider,
        webViewClientProvider,
        navManagerProvider,
        weatherHelperProvider,
        locationManagerProvider);
  }

  @Override
  public void injectMembers(WeatherFragment instance) {
    // The inherited AmpFragment fields are set before the weather-specific ones, and each get() is
    // called once per injection, so whether the fragment shares an object depends on that
    // provider's scoping.
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // Unlike the other members, the provider itself is handed over unresolved, so no ImageLoader
    // is obtained during injection.
    AmpFragment_MembersInjector.injectProviderForImageLoader(
        instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(
        instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    injectWeatherHelper(instance, weatherHelperProvider.get());
    injectLocationManager(instance, locationManagerProvider.get());
  }

  /**
   * The value is typed as Object and cast to WeatherFragment.WeatherActivityWeatherHelper, so a
   * value of any other type fails with ClassCastException here. The field is written directly,
   * which works because this class shares the fragment's package.
   */
  public static void injectWeatherHelper(WeatherFragment instance, Object weatherHelper) {
    instance.weatherHelper = (WeatherFragment.WeatherActivityWeatherHelper) weatherHelper;
  }

  /**
   * Plain field assignment with no null check, run last by injectMembers.
   */
  public static void injectLocationManager(
      WeatherFragment instance, AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }
}
