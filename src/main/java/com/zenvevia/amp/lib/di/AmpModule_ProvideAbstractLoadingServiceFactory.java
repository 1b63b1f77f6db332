/*
 * Supplies the AbstractLoadingService binding from AmpModule, whose default returns the same
 * LoadingService object the LoadingService binding hands out. get() flows through provideInstance
 * to the proxy method, which calls the module and throws NullPointerException if it returns null.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.AbstractLoadingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideAbstractLoadingServiceFactory implements Factory<AbstractLoadingService> {
    private final AmpModule module;

    public AmpModule_ProvideAbstractLoadingServiceFactory(AmpModule module) {
        this.module = module;
    }

    /**
     * Every call reaches the module, but the module's cached field keeps the result the same
     * object by default.
     */
    @Override
    public AbstractLoadingService get() {
        return provideInstance(module);
    }

    public static AbstractLoadingService provideInstance(AmpModule module) {
        return proxyProvideAbstractLoadingService(module);
    }

    public static AmpModule_ProvideAbstractLoadingServiceFactory create(AmpModule module) {
        return new AmpModule_ProvideAbstractLoadingServiceFactory(module);
    }

    public static AbstractLoadingService proxyProvideAbstractLoadingService(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideAbstractLoadingService(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
