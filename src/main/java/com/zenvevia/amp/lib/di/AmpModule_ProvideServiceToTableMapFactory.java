/*
 * Obtains a ServiceToTableMap from AmpModule. get and provideInstance both lead to the static
 * proxy, which calls provideServiceToTableMap on the module given to the constructor or to create.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.ServiceToTableMap;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies ServiceToTableMap from the module; held once per component through DoubleCheck.
 */
public final class AmpModule_ProvideServiceToTableMapFactory implements Factory<ServiceToTableMap> {
    private final AmpModule module;

    public AmpModule_ProvideServiceToTableMapFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public ServiceToTableMap get() {
        return provideInstance(module);
    }

    public static ServiceToTableMap provideInstance(AmpModule module) {
        return proxyProvideServiceToTableMap(module);
    }

    public static AmpModule_ProvideServiceToTableMapFactory create(AmpModule module) {
        return new AmpModule_ProvideServiceToTableMapFactory(module);
    }

    public static ServiceToTableMap proxyProvideServiceToTableMap(AmpModule instance) {
        // If provideServiceToTableMap returns null, checkNotNull throws a NullPointerException
        // with this message, so a ServiceToTableMap consumer never receives null.
        return Preconditions.checkNotNull(
                instance.provideServiceToTableMap(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
