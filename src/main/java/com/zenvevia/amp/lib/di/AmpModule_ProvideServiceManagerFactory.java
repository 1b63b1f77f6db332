/*
 * Obtains a ServiceManager from AmpModule. get passes the stored module to provideInstance, and
 * from there to the proxy, which makes the single call to provideServiceManager.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.ServiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ServiceManager from the module; held once per component through DoubleCheck.
 */
public final class AmpModule_ProvideServiceManagerFactory implements Factory<ServiceManager> {
    private final AmpModule module;

    public AmpModule_ProvideServiceManagerFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public ServiceManager get() {
        return provideInstance(module);
    }

    public static ServiceManager provideInstance(AmpModule module) {
        return proxyProvideServiceManager(module);
    }

    public static AmpModule_ProvideServiceManagerFactory create(AmpModule module) {
        return new AmpModule_ProvideServiceManagerFactory(module);
    }

    public static ServiceManager proxyProvideServiceManager(AmpModule instance) {
        // A null from provideServiceManager makes checkNotNull throw a NullPointerException with
        // this message rather than letting null reach a consumer.
        return Preconditions.checkNotNull(
                instance.provideServiceManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
