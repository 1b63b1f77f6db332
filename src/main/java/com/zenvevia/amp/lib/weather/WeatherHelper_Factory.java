/*
 * Dagger factory for WeatherHelper: get, provideInstance and newWeatherHelper each construct a new
 * helper, while create always returns the single shared factory instance.
 */
package com.zenvevia.amp.lib.weather;

import dagger.internal.Factory;

public final class WeatherHelper_Factory implements Factory<WeatherHelper> {
  private static final WeatherHelper_Factory INSTANCE = new WeatherHelper_Factory();

  @Override
  public WeatherHelper get() {
    return provideInstance();
  }

  public static WeatherHelper provideInstance() {
    return new WeatherHelper();
  }

  public static WeatherHelper_Factory create() {
    return INSTANCE;
  }

  public static WeatherHelper newWeatherHelper() {
    return new WeatherHelper();
  }
}
