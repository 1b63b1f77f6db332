/*
 * Supplies the ContentSyncer binding from AmpModule's provideContentSyncer, which builds a new
 * ContentSyncer through getContentSyncer on each call. get(), provideInstance and the proxy method
 * form one delegation chain ending in a null check.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.sync.ContentSyncer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideContentSyncerFactory implements Factory<ContentSyncer> {
    private final AmpModule module;

    public AmpModule_ProvideContentSyncerFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public ContentSyncer get() {
        return provideInstance(module);
    }

    public static ContentSyncer provideInstance(AmpModule module) {
        return proxyProvideContentSyncer(module);
    }

    public static AmpModule_ProvideContentSyncerFactory create(AmpModule module) {
        return new AmpModule_ProvideContentSyncerFactory(module);
    }

    /**
     * checkNotNull throws NullPointerException with this message on a null result.
     */
    public static ContentSyncer proxyProvideContentSyncer(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideContentSyncer(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
