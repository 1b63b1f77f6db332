/*
 * Supplies the AbstractContentSyncer binding from AmpModule. get() and the static provideInstance
 * both end in the proxy method, which calls provideAbstractContentSyncer and throws
 * NullPointerException on a null result; by default that result is a ContentSyncer distinct from
 * the ContentSyncer binding's object.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.AbstractContentSyncer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideAbstractContentSyncerFactory implements Factory<AbstractContentSyncer> {
    private final AmpModule module;

    public AmpModule_ProvideAbstractContentSyncerFactory(AmpModule module) {
        this.module = module;
    }

    /**
     * No caching here: each call asks the module again.
     */
    @Override
    public AbstractContentSyncer get() {
        return provideInstance(module);
    }

    public static AbstractContentSyncer provideInstance(AmpModule module) {
        return proxyProvideAbstractContentSyncer(module);
    }

    public static AmpModule_ProvideAbstractContentSyncerFactory create(AmpModule module) {
        return new AmpModule_ProvideAbstractContentSyncerFactory(module);
    }

    public static AbstractContentSyncer proxyProvideAbstractContentSyncer(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideAbstractContentSyncer(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
