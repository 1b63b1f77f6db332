/*
 * Obtains a WeatherHelper from AmpModule. Both get and the static provideInstance reach the proxy,
 * which calls provideWeatherHelper on the module stored by the constructor or by create.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.weather.WeatherHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies WeatherHelper from the module; the component wraps it in DoubleCheck, so one instance is shared.
 */
public final class AmpModule_ProvideWeatherHelperFactory implements Factory<WeatherHelper> {
    private final AmpModule module;

    public AmpModule_ProvideWeatherHelperFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public WeatherHelper get() {
        return provideInstance(module);
    }

    public static WeatherHelper provideInstance(AmpModule module) {
        return proxyProvideWeatherHelper(module);
    }

    public static AmpModule_ProvideWeatherHelperFactory create(AmpModule module) {
        return new AmpModule_ProvideWeatherHelperFactory(module);
    }

    public static WeatherHelper proxyProvideWeatherHelper(AmpModule instance) {
        // A null from provideWeatherHelper makes checkNotNull throw a NullPointerException
        // carrying this message instead of passing null on to a WeatherHelper consumer.
        return Preconditions.checkNotNull(
                instance.provideWeatherHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
