/*
 * Obtains a SubmitStartupValues object from AmpModule. get, provideInstance and the proxy form one
 * chain ending in provideSubmitStartupValues on the stored module; create just wraps a module in a
 * new factory.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.SubmitStartupValues;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SubmitStartupValues from the module; held once per component through DoubleCheck.
 */
public final class AmpModule_ProvideSubmitStartupValuesFactory implements Factory<SubmitStartupValues> {
    private final AmpModule module;

    public AmpModule_ProvideSubmitStartupValuesFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public SubmitStartupValues get() {
        return provideInstance(module);
    }

    public static SubmitStartupValues provideInstance(AmpModule module) {
        return proxyProvideSubmitStartupValues(module);
    }

    public static AmpModule_ProvideSubmitStartupValuesFactory create(AmpModule module) {
        return new AmpModule_ProvideSubmitStartupValuesFactory(module);
    }

    public static SubmitStartupValues proxyProvideSubmitStartupValues(AmpModule instance) {
        // If provideSubmitStartupValues returns null, checkNotNull throws a NullPointerException
        // with this message, so consumers of SubmitStartupValues never receive null.
        return Preconditions.checkNotNull(
                instance.provideSubmitStartupValues(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
