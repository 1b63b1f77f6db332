/*
 * Obtains a SyncCallableService from AmpModule. get passes the stored module through
 * provideInstance to the proxy, which calls provideSyncCallableService; the static methods let the
 * same call be made without a factory instance.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.SyncCallableService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Unscoped: each call of the proxy builds a new SyncCallableService.
 */
public final class AmpModule_ProvideSyncCallableServiceFactory implements Factory<SyncCallableService> {
    private final AmpModule module;

    public AmpModule_ProvideSyncCallableServiceFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public SyncCallableService get() {
        return provideInstance(module);
    }

    public static SyncCallableService provideInstance(AmpModule module) {
        return proxyProvideSyncCallableService(module);
    }

    public static AmpModule_ProvideSyncCallableServiceFactory create(AmpModule module) {
        return new AmpModule_ProvideSyncCallableServiceFactory(module);
    }

    public static SyncCallableService proxyProvideSyncCallableService(AmpModule instance) {
        // checkNotNull throws a NullPointerException with this message if
        // provideSyncCallableService returns null, so no consumer receives a null
        // SyncCallableService.
        return Preconditions.checkNotNull(
                instance.provideSyncCallableService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
