/*
 * Supplies the library's own Factory type from AmpModule.provideFactory; the type is written fully
 * qualified because dagger.internal.Factory is the imported name here. get() delegates through
 * provideInstance to the proxy method.
 */
package com.zenvevia.amp.lib.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideFactoryFactory implements Factory<com.zenvevia.amp.lib.Factory> {
    private final AmpModule module;

    public AmpModule_ProvideFactoryFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public com.zenvevia.amp.lib.Factory get() {
        return provideInstance(module);
    }

    public static com.zenvevia.amp.lib.Factory provideInstance(AmpModule module) {
        return proxyProvideFactory(module);
    }

    public static AmpModule_ProvideFactoryFactory create(AmpModule module) {
        return new AmpModule_ProvideFactoryFactory(module);
    }

    /**
     * Throws NullPointerException with the message below when the module returns null.
     */
    public static com.zenvevia.amp.lib.Factory proxyProvideFactory(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideFactory(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
