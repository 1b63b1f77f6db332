/*
 * Obtains a StaticHeaderManager from AmpModule. The instance method get and the static
 * provideInstance both delegate to the proxy, which calls provideStaticHeaderManager on the module
 * passed to the constructor or to create.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.menu.StaticHeaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Unscoped: the component calls the proxy on each request, so every caller gets a new StaticHeaderManager.
 */
public final class AmpModule_ProvideStaticHeaderManagerFactory implements Factory<StaticHeaderManager> {
    private final AmpModule module;

    public AmpModule_ProvideStaticHeaderManagerFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public StaticHeaderManager get() {
        return provideInstance(module);
    }

    public static StaticHeaderManager provideInstance(AmpModule module) {
        return proxyProvideStaticHeaderManager(module);
    }

    public static AmpModule_ProvideStaticHeaderManagerFactory create(AmpModule module) {
        return new AmpModule_ProvideStaticHeaderManagerFactory(module);
    }

    public static StaticHeaderManager proxyProvideStaticHeaderManager(AmpModule instance) {
        // A null from provideStaticHeaderManager is turned into a NullPointerException carrying
        // this message by checkNotNull, so no consumer is handed a null StaticHeaderManager.
        return Preconditions.checkNotNull(
                instance.provideStaticHeaderManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
