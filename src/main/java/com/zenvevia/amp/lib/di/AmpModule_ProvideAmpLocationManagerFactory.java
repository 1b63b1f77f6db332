/*
 * Supplies the AmpLocationManager binding, by default a GoogleLocationManager, by calling
 * provideAmpLocationManager on the held AmpModule. The static create and provideInstance methods
 * let callers build the factory or obtain an instance without holding a factory.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideAmpLocationManagerFactory implements Factory<AmpLocationManager> {
    private final AmpModule module;

    public AmpModule_ProvideAmpLocationManagerFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public AmpLocationManager get() {
        return provideInstance(module);
    }

    public static AmpLocationManager provideInstance(AmpModule module) {
        return proxyProvideAmpLocationManager(module);
    }

    public static AmpModule_ProvideAmpLocationManagerFactory create(AmpModule module) {
        return new AmpModule_ProvideAmpLocationManagerFactory(module);
    }

    /**
     * Rejects a null manager with a NullPointerException carrying the fixed message.
     */
    public static AmpLocationManager proxyProvideAmpLocationManager(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideAmpLocationManager(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
