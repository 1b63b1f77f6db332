/*
 * Supplies the BillingManager binding by calling provideBillingManager on the held AmpModule,
 * which by default builds a new BillingManager each time it is called. The factory stores only the
 * module, never a manager.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.billing.BillingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideBillingManagerFactory implements Factory<BillingManager> {
    private final AmpModule module;

    public AmpModule_ProvideBillingManagerFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public BillingManager get() {
        return provideInstance(module);
    }

    public static BillingManager provideInstance(AmpModule module) {
        return proxyProvideBillingManager(module);
    }

    public static AmpModule_ProvideBillingManagerFactory create(AmpModule module) {
        return new AmpModule_ProvideBillingManagerFactory(module);
    }

    /**
     * Throws NullPointerException with the message below rather than returning null.
     */
    public static BillingManager proxyProvideBillingManager(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideBillingManager(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
