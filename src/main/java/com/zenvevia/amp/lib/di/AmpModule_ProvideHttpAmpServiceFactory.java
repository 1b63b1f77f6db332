/*
 * Obtains an HttpAmpService from AmpModule. get, provideInstance and the proxy form one chain that
 * ends in provideHttpAmpService on the stored module; create only wraps a module.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.http.HttpAmpService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Unscoped: each call of the proxy builds a new HttpAmpService.
 */
public final class AmpModule_ProvideHttpAmpServiceFactory implements Factory<HttpAmpService> {
    private final AmpModule module;

    public AmpModule_ProvideHttpAmpServiceFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public HttpAmpService get() {
        return provideInstance(module);
    }

    public static HttpAmpService provideInstance(AmpModule module) {
        return proxyProvideHttpAmpService(module);
    }

    public static AmpModule_ProvideHttpAmpServiceFactory create(AmpModule module) {
        return new AmpModule_ProvideHttpAmpServiceFactory(module);
    }

    public static HttpAmpService proxyProvideHttpAmpService(AmpModule instance) {
        // A null from provideHttpAmpService is rejected here: checkNotNull throws a
        // NullPointerException with this message, so no consumer ever gets null.
        return Preconditions.checkNotNull(
                instance.provideHttpAmpService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
