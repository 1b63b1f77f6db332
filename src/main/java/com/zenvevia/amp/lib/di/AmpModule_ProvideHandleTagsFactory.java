/*
 * Supplies the HandleTags binding by calling provideHandleTags on the held AmpModule, which by
 * default constructs a new HandleTags per call. get() delegates through provideInstance to the
 * proxy method and its null check.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.subscriptions.HandleTags;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideHandleTagsFactory implements Factory<HandleTags> {
    private final AmpModule module;

    public AmpModule_ProvideHandleTagsFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public HandleTags get() {
        return provideInstance(module);
    }

    public static HandleTags provideInstance(AmpModule module) {
        return proxyProvideHandleTags(module);
    }

    public static AmpModule_ProvideHandleTagsFactory create(AmpModule module) {
        return new AmpModule_ProvideHandleTagsFactory(module);
    }

    /**
     * A null result turns into a NullPointerException with this message.
     */
    public static HandleTags proxyProvideHandleTags(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideHandleTags(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
