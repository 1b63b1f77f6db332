/*
 * Obtains a LoadingService from AmpModule. The path is get, then provideInstance, then the proxy,
 * which calls provideLoadingService on the module stored by the constructor or create.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.LoadingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies LoadingService from the module; held once per component through DoubleCheck.
 */
public final class AmpModule_ProvideLoadingServiceFactory implements Factory<LoadingService> {
    private final AmpModule module;

    public AmpModule_ProvideLoadingServiceFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public LoadingService get() {
        return provideInstance(module);
    }

    public static LoadingService provideInstance(AmpModule module) {
        return proxyProvideLoadingService(module);
    }

    public static AmpModule_ProvideLoadingServiceFactory create(AmpModule module) {
        return new AmpModule_ProvideLoadingServiceFactory(module);
    }

    public static LoadingService proxyProvideLoadingService(AmpModule instance) {
        // checkNotNull throws a NullPointerException with this message when provideLoadingService
        // returns null, so a LoadingService consumer never receives null.
        return Preconditions.checkNotNull(
                instance.provideLoadingService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
