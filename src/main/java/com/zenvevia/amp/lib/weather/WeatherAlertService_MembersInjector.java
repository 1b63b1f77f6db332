/*
 * Fills WeatherAlertService's two injected fields from Providers: injectMembers asks each provider
 * for an instance and assigns it directly to the matching field. The service's fields must be
 * non-private for these assignments from another class to compile.
 */
package com.zenvevia.amp.lib.weather;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeatherAlertService_MembersInjector implements MembersInjector<WeatherAlertService> {
  private final Provider<AmpLocationManager> mLocationManagerProvider;
  private final Provider<WeatherHelper> weatherHelperProvider;

  public WeatherAlertService_MembersInjector(
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<WeatherHelper> weatherHelperProvider) {
    this.mLocationManagerProvider = mLocationManagerProvider;
    this.weatherHelperProvider = weatherHelperProvider;
  }

  public static MembersInjector<WeatherAlertService> create(
      Provider<AmpLocationManager> mLocationManagerProvider,
      Provider<WeatherHelper> weatherHelperProvider) {
    return new WeatherAlertService_MembersInjector(
        mLocationManagerProvider, weatherHelperProvider);
  }

  @Override
  public void injectMembers(WeatherAlertService instance) {
    // Each injection calls get() again; whether instances are shared depends on how the providers
    // were bound.
    injectMLocationManager(instance, mLocationManagerProvider.get());
    injectWeatherHelper(instance, weatherHelperProvider.get());
  }

  /**
   * Static so an already obtained instance can be assigned without a provider.
   */
  public static void injectMLocationManager(
      WeatherAlertService instance, AmpLocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }

  public static void injectWeatherHelper(
      WeatherAlertService instance, WeatherHelper weatherHelper) {
    instance.weatherHelper = weatherHelper;
  }
}
