/*
 * Obtains a SponsorService from AmpModule. get goes through provideInstance to the proxy, which
 * calls provideSponsorService on the module stored at construction; create only wraps a module.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SponsorService from the module; held once per component through DoubleCheck.
 */
public final class AmpModule_ProvideSponsorServiceFactory implements Factory<SponsorService> {
    private final AmpModule module;

    public AmpModule_ProvideSponsorServiceFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public SponsorService get() {
        return provideInstance(module);
    }

    public static SponsorService provideInstance(AmpModule module) {
        return proxyProvideSponsorService(module);
    }

    public static AmpModule_ProvideSponsorServiceFactory create(AmpModule module) {
        return new AmpModule_ProvideSponsorServiceFactory(module);
    }

    public static SponsorService proxyProvideSponsorService(AmpModule instance) {
        // checkNotNull throws a NullPointerException with this message whenever
        // provideSponsorService returns null, so consumers never receive a null SponsorService.
        return Preconditions.checkNotNull(
                instance.provideSponsorService(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
