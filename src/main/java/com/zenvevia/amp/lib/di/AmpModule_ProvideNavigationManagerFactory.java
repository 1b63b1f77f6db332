/*
 * Obtains a NavigationManager from AmpModule. get and provideInstance end in the static proxy,
 * which calls provideNavigationManager on the stored module, so the returned type is whatever that
 * method builds.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the NavigationManager (NavigationManagerImpl unless a subclass of AmpModule overrides it).
 */
public final class AmpModule_ProvideNavigationManagerFactory implements Factory<NavigationManager> {
    private final AmpModule module;

    public AmpModule_ProvideNavigationManagerFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public NavigationManager get() {
        return provideInstance(module);
    }

    public static NavigationManager provideInstance(AmpModule module) {
        return proxyProvideNavigationManager(module);
    }

    public static AmpModule_ProvideNavigationManagerFactory create(AmpModule module) {
        return new AmpModule_ProvideNavigationManagerFactory(module);
    }

    public static NavigationManager proxyProvideNavigationManager(AmpModule instance) {
        // checkNotNull turns a null result from provideNavigationManager into a
        // NullPointerException with this message, so no NavigationManager consumer receives null.
        return Preconditions.checkNotNull(
                instance.provideNavigationManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
