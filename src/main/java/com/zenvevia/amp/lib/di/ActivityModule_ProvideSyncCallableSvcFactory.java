/*
 * Supplies a SyncCallableService to the injector from the held ActivityModule's
 * provideSyncCallableSvc method. Both get() and the static provideInstance route through the proxy
 * method, so every path applies the same null check.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.SyncCallableService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideSyncCallableSvcFactory implements Factory<SyncCallableService> {
    private final ActivityModule module;

    public ActivityModule_ProvideSyncCallableSvcFactory(ActivityModule module) {
        this.module = module;
    }

    @Override
    public SyncCallableService get() {
        return provideInstance(module);
    }

    public static SyncCallableService provideInstance(ActivityModule module) {
        return proxyProvideSyncCallableSvc(module);
    }

    public static ActivityModule_ProvideSyncCallableSvcFactory create(ActivityModule module) {
        return new ActivityModule_ProvideSyncCallableSvcFactory(module);
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException carrying this message when the
     * module returns null, instead of handing null to the injection site.
     */
    public static SyncCallableService proxyProvideSyncCallableSvc(ActivityModule instance) {
        return Preconditions.checkNotNull(
                instance.provideSyncCallableSvc(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
