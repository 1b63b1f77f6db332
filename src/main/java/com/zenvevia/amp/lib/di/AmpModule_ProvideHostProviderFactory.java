/*
 * Obtains a HostProvider from AmpModule. The instance get method and the static provideInstance
 * both delegate to the proxy, which calls provideHostProvider on the module given to the
 * constructor or create.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies HostProvider from the module; the component wraps it in DoubleCheck, so one instance is shared.
 */
public final class AmpModule_ProvideHostProviderFactory implements Factory<HostProvider> {
    private final AmpModule module;

    public AmpModule_ProvideHostProviderFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public HostProvider get() {
        return provideInstance(module);
    }

    public static HostProvider provideInstance(AmpModule module) {
        return proxyProvideHostProvider(module);
    }

    public static AmpModule_ProvideHostProviderFactory create(AmpModule module) {
        return new AmpModule_ProvideHostProviderFactory(module);
    }

    public static HostProvider proxyProvideHostProvider(AmpModule instance) {
        // If provideHostProvider returns null, checkNotNull throws a NullPointerException carrying
        // this message rather than passing null on.
        return Preconditions.checkNotNull(
                instance.provideHostProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
