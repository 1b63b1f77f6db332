/*
 * Supplies the AnalyticsHolder binding by calling provideAnalyticsHolder on the AmpModule given at
 * construction. get() delegates to static provideInstance, which delegates to the proxy method, so
 * all three entry points share one null check.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.base.AnalyticsHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideAnalyticsHolderFactory implements Factory<AnalyticsHolder> {
    private final AmpModule module;

    public AmpModule_ProvideAnalyticsHolderFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public AnalyticsHolder get() {
        return provideInstance(module);
    }

    public static AnalyticsHolder provideInstance(AmpModule module) {
        return proxyProvideAnalyticsHolder(module);
    }

    public static AmpModule_ProvideAnalyticsHolderFactory create(AmpModule module) {
        return new AmpModule_ProvideAnalyticsHolderFactory(module);
    }

    /**
     * A null from the module becomes a NullPointerException with this message.
     */
    public static AnalyticsHolder proxyProvideAnalyticsHolder(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideAnalyticsHolder(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
