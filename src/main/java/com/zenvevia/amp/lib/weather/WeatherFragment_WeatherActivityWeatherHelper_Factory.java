package com.zenvevia.amp.lib.weather;

import dagger.internal.Factory;

/**
 * Builds the weather fragment's alert helper. The helper class is package-private, so the static
 * method hands it out as Object for components outside this package.
 */
public final class WeatherFragment_WeatherActivityWeatherHelper_Factory implements Factory<WeatherFragment.WeatherActivityWeatherHelper> {
  private static final WeatherFragment_WeatherActivityWeatherHelper_Factory INSTANCE = new WeatherFragment_WeatherActivityWeatherHelper_Factory();

  @Override
  public WeatherFragment.WeatherActivityWeatherHelper get() {
    return provideInstance();
  }

  public static WeatherFragment.WeatherActivityWeatherHelper provideInstance() {
    return new WeatherFragment.WeatherActivityWeatherHelper();
  }

  public static WeatherFragment_WeatherActivityWeatherHelper_Factory create() {
    return INSTANCE;
  }

  public static Object newWeatherActivityWeatherHelper() {
    return new WeatherFragment.WeatherActivityWeatherHelper();
  }
}
