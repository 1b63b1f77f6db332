/*
 * Lets the component obtain a HeaderFactory from AmpModule. get and provideInstance both end in
 * the static proxy, which calls provideHeaderFactory on the module stored by the constructor or by
 * create.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.menu.HeaderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Unscoped: the component calls the proxy on each request, so every caller gets a new HeaderFactory.
 */
public final class AmpModule_ProvideHeaderFactoryFactory implements Factory<HeaderFactory> {
    private final AmpModule module;

    public AmpModule_ProvideHeaderFactoryFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public HeaderFactory get() {
        return provideInstance(module);
    }

    public static HeaderFactory provideInstance(AmpModule module) {
        return proxyProvideHeaderFactory(module);
    }

    public static AmpModule_ProvideHeaderFactoryFactory create(AmpModule module) {
        return new AmpModule_ProvideHeaderFactoryFactory(module);
    }

    public static HeaderFactory proxyProvideHeaderFactory(AmpModule instance) {
        // checkNotNull turns a null from provideHeaderFactory into a NullPointerException with
        // this message, so consumers never receive a null HeaderFactory.
        return Preconditions.checkNotNull(
                instance.provideHeaderFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
